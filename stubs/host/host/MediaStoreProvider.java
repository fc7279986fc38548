// Stand-in for the device's media store provider (authority "media"): the video and audio files
// below the external storage folder, scanned on every query, and the videos' thumbnails, made with
// Debian's ffmpeg (on PATH).
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Answers content://media/external/video/media, .../audio/media and .../audio/media/<id> with one row
 * per file, .../video/thumbnails with "video_id = ?" with that video's thumbnail, and other thumbnail
 * queries with no rows. Ids number the sorted file list from 1, videos and audio apart. Selections are "col = ?" joined by AND; sort orders are "col" or "col DESC".
 */
public class MediaStoreProvider extends ContentProvider {
    private static final String[] VIDEO_COLUMNS = {"_id", "_data", "_display_name", "bucket_id", "bucket_display_name", "_size", "duration", "mime_type"};
    private static final String[] AUDIO_COLUMNS = {"_id", "_data", "_display_name", "_size", "duration"};
    private static final String[] THUMBNAIL_COLUMNS = {"_id", "_data", "video_id"};
    private static final String[] TYPES = {"mp4 video/mp4", "3gp video/3gpp", "mkv video/x-matroska", "webm video/webm",
            "avi video/x-msvideo", "mov video/quicktime", "mp3 audio/mpeg", "m4a audio/mp4", "aac audio/aac",
            "wav audio/x-wav", "ogg audio/ogg"};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        String kind = segments.get(1);
        final List<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), kind + "/", files);
        Collections.sort(files);
        if (!segments.get(2).equals("media")) {
            MatrixCursor cursor = new MatrixCursor(projection != null ? projection : THUMBNAIL_COLUMNS);
            int id = "video_id = ?".equals(selection) ? Integer.parseInt(selectionArgs[0]) : 0;
            File thumbnail = kind.equals("video") && id >= 1 && id <= files.size() ? thumbnail(files.get(id - 1)) : null;
            if (thumbnail != null) {
                Object[] row = new Object[cursor.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    String column = cursor.getColumnName(i);
                    row[i] = column.equals("_data") ? thumbnail.getAbsolutePath() : column.equals("_id") || column.equals("video_id") ? id : null;
                }
                cursor.addRow(row);
            }
            return cursor;
        }
        String[] columns = projection != null ? projection : kind.equals("video") ? VIDEO_COLUMNS : AUDIO_COLUMNS;

        String[] conditions = selection == null ? new String[0] : selection.split("(?i) AND ");
        List<Integer> ids = new ArrayList<>();
        for (int id = 1; id <= files.size(); id++) {
            boolean matches = segments.size() < 4 || segments.get(3).equals(String.valueOf(id));
            for (int i = 0; i < conditions.length; i++) {
                String column = conditions[i].substring(0, conditions[i].indexOf('=')).trim();
                matches &= String.valueOf(value(files.get(id - 1), id, column)).equals(selectionArgs[i]);
            }
            if (matches) {
                ids.add(id);
            }
        }
        if (sortOrder != null) {
            // Only the first word of the sort order and an optional DESC after it count here, and
            // later columns are ignored, while a device's media store hands the whole ORDER BY
            // clause to SQLite.
            final String[] order = sortOrder.trim().split("\\s+");
            Collections.sort(ids, new Comparator<Integer>() {
                @Override
                public int compare(Integer a, Integer b) {
                    Object first = value(files.get(a - 1), a, order[0]);
                    Object second = value(files.get(b - 1), b, order[0]);
                    int result = first instanceof Number && second instanceof Number
                            ? Long.compare(((Number) first).longValue(), ((Number) second).longValue())
                            : String.valueOf(first).compareTo(String.valueOf(second));
                    return order.length > 1 && order[1].equalsIgnoreCase("DESC") ? -result : result;
                }
            });
        }

        MatrixCursor cursor = new MatrixCursor(columns);
        for (int id : ids) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = value(files.get(id - 1), id, columns[i]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    /**
     * One column of a file's row; the duration is read with ffprobe only when asked for.
     */
    private static Object value(File file, int id, String column) {
        switch (column) {
            case "_id":
                return id;
            case "_data":
                return file.getAbsolutePath();
            case "_display_name":
                return file.getName();
            case "bucket_id":
                // As Android does: the hash of the folder's lower-cased path.
                return file.getParentFile().getAbsolutePath().toLowerCase().hashCode();
            case "bucket_display_name":
                return file.getParentFile().getName();
            case "_size":
                return file.length();
            case "duration":
                String duration = MediaRetrieverShadow.probe(file.getAbsolutePath()).get(MediaMetadataRetriever.METADATA_KEY_DURATION);
                return duration == null ? null : Long.valueOf(duration);
            case "mime_type":
                return mimeType(file);
            default:
                return null;
        }
    }

    /**
     * The video's first frame as a JPEG 96 px wide under DCIM/.thumbnails, as a device keeps them, made
     * once per version of the video; null when ffmpeg can't read the video.
     */
    private static File thumbnail(File video) {
        File thumbnail = new File(Environment.getExternalStorageDirectory(), "DCIM/.thumbnails/" + video.getAbsolutePath().hashCode() + ".jpg");
        if (thumbnail.lastModified() < video.lastModified()) {
            thumbnail.delete();
            thumbnail.getParentFile().mkdirs();
            try {
                new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-i", video.getAbsolutePath(), "-frames:v", "1",
                        "-vf", "scale=96:-2", thumbnail.getAbsolutePath())
                        .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
            } catch (IOException | InterruptedException e) {
                Log.i("vv", "ffmpeg failed.." + e);
            }
        }
        return thumbnail.length() > 0 ? thumbnail : null;
    }

    private static String mimeType(File file) {
        for (String type : TYPES) {
            String[] parts = type.split(" ");
            if (file.getName().toLowerCase().endsWith("." + parts[0])) {
                return parts[1];
            }
        }
        return null;
    }

    /**
     * Adds the files below dir whose type starts with kind ("video/" or "audio/").
     */
    private static void collect(File dir, String kind, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String type = mimeType(child);
            if (child.isDirectory()) {
                collect(child, kind, files);
            } else if (type != null && type.startsWith(kind)) {
                files.add(child);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return "vnd.android.cursor." + (segments.size() > 3 ? "item/" : "dir/") + segments.get(1);
    }

    /**
     * Inserts are dropped and give null here, while a device's media store adds the row and
     * returns its content Uri.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * Updates change nothing and report 0 rows here, while a device's media store writes the given
     * values to the matching rows.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Deletes remove nothing and report 0 rows here, while a device's media store removes the
     * matching rows.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
