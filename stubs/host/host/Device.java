// Stand-in for the device the app runs on: sets up the Robolectric run with external storage, the
// media store, storage permissions, Debian's ffmpeg where FFmpegAndroid runs its binary, and the
// app-link server.
package host;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.provider.MediaStore;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;

import static org.robolectric.Shadows.shadowOf;

/**
 * Makes the Robolectric run look like a device. Call setUp at the start of every test (Robolectric
 * resets its shadows between tests); the server starts once.
 */
public class Device {

    public static void setUp(Application app) {
        File sdcard = new File("target/device/sdcard").getAbsoluteFile();
        sdcard.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // An ABI FFmpegAndroid does not know: loadBinary then reports "not supported" at once.
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", System.getProperty("os.arch"));
        // FFmpeg keeps its first Context for the JVM, and Robolectric gives every test a new files
        // folder, so the binary goes into both. Its first getInstance also clears the app's
        // ApplicationInfo flags (its debug check assigns flags &= FLAG_DEBUGGABLE): a device hands it
        // a copy, Robolectric its package record ("Package not installed" after), so they are put back.
        ApplicationInfo info = app.getApplicationInfo();
        int flags = info.flags;
        Context ffmpegContext = ReflectionHelpers.getField(FFmpeg.getInstance(app), "context");
        info.flags = flags;
        linkFfmpeg(app.getFilesDir());
        linkFfmpeg(ffmpegContext.getFilesDir());
        AppLinkServer.start(Integer.getInteger("applink.port", 8089));
    }

    /**
     * Links filesDir/ffmpeg to the ffmpeg found on PATH, unless it is there already.
     */
    private static void linkFfmpeg(File filesDir) {
        File link = new File(filesDir, "ffmpeg");
        if (Files.exists(link.toPath(), LinkOption.NOFOLLOW_LINKS)) {
            return;
        }
        filesDir.mkdirs();
        for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
            File ffmpeg = new File(dir, "ffmpeg");
            if (ffmpeg.canExecute()) {
                try {
                    Files.createSymbolicLink(link.toPath(), ffmpeg.toPath());
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                return;
            }
        }
    }
}
