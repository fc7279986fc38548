package sellavel.videoeditor.model;

/**
 * One video of an album: its file, thumbnail, size in bytes and duration in ms, all as text.
 */
public class VideoItem {
    public String filePath;
    public String thumbnailPath;
    public String size;
    public String duration;

    public String getVideoPath() {
        return filePath;
    }
}
