package sellavel.videoeditor.model;

/**
 * One video album (a media store bucket): its name, cover, video count, folder and selection.
 */
public class AlbumItem {
    public long bucketId;
    public String bucketName;
    public String thumbnailPath;
    public int videoCount;
    public String folderPath;
    public boolean selected;

    public String getName() {
        return bucketName;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getCoverPath() {
        return thumbnailPath;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
