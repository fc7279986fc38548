package sellavel.videoeditor.videotrimmer.interfaces;

import android.net.Uri;

/**
 * Told by the trimmer view when an ffmpeg cut or filter run starts, ends with a file or fails, and
 * when the user cancels.
 */
public interface VideoTrimListener {
    void onTrimStarted();

    void onVideoSaved(Uri uri);

    void onTrimCancelled();

    void onTrimError(String message);
}
