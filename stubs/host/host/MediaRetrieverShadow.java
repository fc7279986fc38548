// Stand-in for the device's media framework: MediaMetadataRetriever reads a file's duration and
// video size with Debian's ffprobe (on PATH), and its frames with Debian's ffmpeg, instead of the
// device's decoders.
package host;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Robolectric shadow of MediaMetadataRetriever (named in robolectric.properties), answering
 * METADATA_KEY_DURATION (ms), METADATA_KEY_VIDEO_WIDTH and METADATA_KEY_VIDEO_HEIGHT; other keys and
 * unreadable files give null. Frames come from the file's video stream.
 */
@Implements(MediaMetadataRetriever.class)
public class MediaRetrieverShadow {
    private Map<Integer, String> metadata = new HashMap<>();
    private String path;

    @Implementation
    protected void setDataSource(String path) {
        this.path = path;
        metadata = probe(path);
    }

    /**
     * A file:// Uri or a Uri made from a plain path.
     */
    @Implementation
    protected void setDataSource(Context context, Uri uri) {
        setDataSource(uri.getPath());
    }

    @Implementation
    protected String extractMetadata(int keyCode) {
        return metadata.get(keyCode);
    }

    @Implementation
    protected void release() {
    }

    /**
     * Every getFrameAtTime and getScaledFrameAtTime ends here: the frame at timeUs, scaled to fit
     * dstWidth x dstHeight when those are positive; null when ffmpeg writes no frame.
     */
    @Implementation
    protected Bitmap _getFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight, MediaMetadataRetriever.BitmapParams params) {
        String scale = dstWidth > 0 ? "scale=" + dstWidth + ":" + dstHeight + ":force_original_aspect_ratio=decrease" : "null";
        try {
            File frame = File.createTempFile("frame", ".png");
            new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-ss", timeUs + "us", "-i", path,
                    "-frames:v", "1", "-vf", scale, frame.getPath()).inheritIO().start().waitFor();
            Bitmap bitmap = frame.length() > 0 ? BitmapFactory.decodeFile(frame.getPath()) : null;
            frame.delete();
            return bitmap;
        } catch (IOException | InterruptedException e) {
            Log.i("vv", "ffmpeg failed.." + e);
            return null;
        }
    }

    /**
     * Runs ffprobe on the file and returns what it found by MediaMetadataRetriever key: the first
     * video stream's width and height and the duration in ms. Empty when ffprobe reads nothing.
     */
    public static Map<Integer, String> probe(String path) {
        Map<Integer, String> metadata = new HashMap<>();
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0",
                    "-show_entries", "stream=width,height:format=duration", "-of", "default=nw=1", path)
                    .redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines look like "width=1280", "height=720", "duration=12.345000" (or "N/A").
                String value = line.substring(line.indexOf('=') + 1);
                if (line.startsWith("width=")) {
                    metadata.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, value);
                } else if (line.startsWith("height=")) {
                    metadata.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, value);
                } else if (line.startsWith("duration=") && !value.equals("N/A")) {
                    metadata.put(MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(Math.round(Double.parseDouble(value) * 1000)));
                }
            }
            process.waitFor();
        } catch (IOException | InterruptedException e) {
            Log.i("vv", "ffprobe failed.." + e);
        }
        return metadata;
    }
}
