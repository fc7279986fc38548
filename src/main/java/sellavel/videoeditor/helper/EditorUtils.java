package sellavel.videoeditor.helper;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import sellavel.videoeditor.model.VideoItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * App-wide state shared by the screens (the picked video, working files, promoted-app lists) and
 * small file and media store helpers.
 */
public class EditorUtils {
    public static String selectedVideoPath;
    public static String outputPath;
    public static String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String appFolderName = "VideoEditor";
    public static String tempFolderName = "temp";
    public static String trimVideoPath = sdCardPath + "/" + appFolderName + "/" + tempFolderName + "/Video.mp4";
    public static String tempVideoPath = sdCardPath + "/" + appFolderName + "/" + tempFolderName + "/Videotmp.mp4";
    public static String appName = "Video Editor";
    public static String playStoreUrlPrefix = "https://play.google.com/store/apps/details?id=sellavel.videoeditor";
    public static String appCode = "videoeditor";

    public static ArrayList<String> videoFiles = new ArrayList<>();
    // The promoted apps, index by index: icon links, names and app links.
    public static ArrayList<String> appIconList = new ArrayList<>();
    public static ArrayList<String> appNameList = new ArrayList<>();
    public static ArrayList<String> appLinkList = new ArrayList<>();

    /**
     * Makes sdCardPath/name, with any missing parents.
     */
    public static void createFolder(String name) {
        new File(sdCardPath + "/" + name).mkdirs();
    }

    public static void copyFile(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        OutputStream out = new FileOutputStream(to);
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        in.close();
        out.close();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Adds the video files directly in dir to videoFiles, oldest first. Subfolders (the temp
     * folder with its working files) are not searched. A missing dir adds nothing.
     */
    public static void collectVideoFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".mkv"))) {
                videoFiles.add(file.getAbsolutePath());
            }
        }
    }

    /**
     * The file path of a file:// Uri, or the DATA column of a content:// Uri; null when the media
     * store has no row for it.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        String path = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return path;
    }

    /**
     * Reads DATA, SIZE (bytes) and DURATION (ms, null when unknown) from the cursor's current row.
     */
    public static VideoItem buildVideoItem(Cursor cursor, String thumbnailPath) {
        VideoItem item = new VideoItem();
        item.filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        item.size = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
        item.duration = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
        item.thumbnailPath = thumbnailPath;
        return item;
    }
}
