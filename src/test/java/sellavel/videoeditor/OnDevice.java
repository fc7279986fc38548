/*
 * Gives each Robolectric test a fresh simulated device, plus helpers to build, probe and inspect
 * real videos with the host's ffmpeg and ffprobe. Before each test, startDevice deletes the
 * external storage folder, sets the device up again through Device.setUp and clears the static
 * EditorUtils paths, so no test sees another test's files or selection. Tests then make clips with
 * video or workingCopy, drive screens with start and click, and let ffmpeg's callbacks run with
 * waitForFfmpeg. They check the results with length, size, frame and firstFrame. Each host command
 * goes through run, which fails the test on a nonzero exit.
 */
package sellavel.videoeditor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import host.Device;
import host.MediaRetrieverShadow;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import sellavel.videoeditor.helper.EditorUtils;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: each runs on a fresh device (empty external storage, media store, ffmpeg,
 * app-link server) and makes its videos with the host's ffmpeg.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class OnDevice {
    /**
     * Absolute, so the host's ffmpeg and the app code resolve the same files whatever the JVM's
     * working directory is.
     */
    protected static final File SDCARD = new File("target/device/sdcard").getAbsoluteFile();
    protected Application app;

    @Before
    public void startDevice() throws Exception {
        // rm -rf exits 0 even when the folder is missing, so the very first test also passes run's
        // exit check.
        run("rm", "-rf", SDCARD.getPath());
        app = RuntimeEnvironment.getApplication();
        Device.setUp(app);
        // These EditorUtils fields are static and outlive the previous test's activities, so they
        // must be reset here or a test could start with an old selection.
        EditorUtils.selectedVideoPath = null;
        EditorUtils.outputPath = null;
    }

    /** Builds a 160x120 video of the given length with a tone, under the external storage. */
    protected static File video(String path, int seconds) throws Exception {
        File file = new File(SDCARD, path);
        file.getParentFile().mkdirs();
        // testsrc at 10 frames per second gives seconds times 10 frames, e.g. 20 for 2 s.
        // -shortest stops at the shorter of picture and tone, and -y overwrites a file left by an
        // earlier call.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-pix_fmt", "yuv420p", "-shortest", file.getPath());
        return file;
    }

    /** The state after a trim: the working copy holds a video and is the selected one. */
    protected static File workingCopy(int seconds) throws Exception {
        File source = video("DCIM/Camera/clip.mp4", seconds);
        // The app's temp folder is made before copyFile writes to trimVideoPath.
        EditorUtils.createFolder(EditorUtils.appFolderName + "/" + EditorUtils.tempFolderName);
        EditorUtils.copyFile(source, new File(EditorUtils.trimVideoPath));
        EditorUtils.outputPath = "clip.mp4";
        EditorUtils.selectedVideoPath = EditorUtils.trimVideoPath;
        return new File(EditorUtils.trimVideoPath);
    }

    protected static void run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).inheritIO().start();
        // inheritIO sends ffmpeg's error text to the test output, and the joined command becomes
        // the failure message.
        assertTrue(String.join(" ", command), process.waitFor() == 0);
    }

    /** Pumps the main looper until the condition holds, for at most 30 s. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        // Each round first runs the tasks posted to the main looper, then sleeps briefly so
        // background threads can progress. It fails once 30 s have passed without the condition
        // holding.
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle runs whatever the final call posted, such as a toast or a finish, before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the last ffmpeg command and its callbacks: its task is finished after onFinish. */
    protected void waitForFfmpeg() throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Reads the library's private task field by reflection. Null means no command has
                // run on this instance, so the wait ends at once.
                AsyncTask<?, ?, ?> task = ReflectionHelpers.getField(FFmpeg.getInstance(app), "ffmpegExecuteAsyncTask");
                return task == null || task.getStatus() == AsyncTask.Status.FINISHED;
            }
        });
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        // setup takes the activity through create, start, resume and becoming visible.
        return Robolectric.buildActivity(screen).setup().get();
    }

    protected static void click(Activity activity, int id) {
        // performClick returns false when the view has no click listener, so the assertion also
        // catches a button that was never wired. The idle then runs work the click posted.
        assertTrue(activity.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static int length(File video) {
        // The duration is in milliseconds, and parseInt throws if the probe did not report one.
        return Integer.parseInt(MediaRetrieverShadow.probe(video.getPath()).get(MediaMetadataRetriever.METADATA_KEY_DURATION));
    }

    protected static String size(File video) {
        java.util.Map<Integer, String> values = MediaRetrieverShadow.probe(video.getPath());
        // For clips from video this gives "160x120".
        return values.get(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) + "x" + values.get(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The first frame's pixels, as yuv420p. */
    protected static byte[] frame(File video) throws Exception {
        // ffmpeg writes the raw first frame to stdout, and readAllBytes returns when ffmpeg closes
        // it.
        return new ProcessBuilder("ffmpeg", "-v", "error", "-i", video.getPath(), "-frames:v", "1", "-pix_fmt", "yuv420p", "-f", "rawvideo", "-")
                .start().getInputStream().readAllBytes();
    }

    /** The first frame's mean luma and largest chroma offset from grey. */
    protected static int[] firstFrame(File video) throws Exception {
        byte[] b = frame(video);
        // In yuv420p the Y plane is two thirds of the frame. A 160x120 frame has 28800 bytes:
        // 19200 luma, then 4800 each of U and V. Luma is averaged. Chroma keeps the largest
        // distance from 128, so a grey picture scores near 0.
        int n = b.length * 2 / 3, luma = 0, chroma = 0;
        for (int i = 0; i < b.length; i++) {
            if (i < n) luma += b[i] & 255;
            else chroma = Math.max(chroma, Math.abs((b[i] & 255) - 128));
        }
        return new int[]{luma / n, chroma};
    }
}
