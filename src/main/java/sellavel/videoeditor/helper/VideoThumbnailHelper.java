package sellavel.videoeditor.helper;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * Media store look-ups for album covers, album sizes and video thumbnails. Paths are "" when the
 * media store has none, never null.
 */
public class VideoThumbnailHelper {

    /**
     * The thumbnail of the bucket's first video, or "" when the bucket has no video or that video
     * no thumbnail.
     */
    public static String getBucketThumbnailPath(Context context, long bucketId) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.BUCKET_ID + " = ?",
                new String[]{String.valueOf(bucketId)}, null);
        String path = "";
        if (cursor.moveToFirst()) {
            path = getVideoThumbnailPath(context, cursor.getLong(0));
        }
        cursor.close();
        return path;
    }

    public static int countBucketVideos(Context context, long bucketId) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.BUCKET_ID + " = ?",
                new String[]{String.valueOf(bucketId)}, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public static String getVideoThumbnailPath(Context context, long videoId) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Thumbnails.DATA}, MediaStore.Video.Thumbnails.VIDEO_ID + " = ?",
                new String[]{String.valueOf(videoId)}, null);
        String path = "";
        if (cursor.moveToFirst() && cursor.getString(0) != null) {
            path = cursor.getString(0);
        }
        cursor.close();
        return path;
    }
}
