package sellavel.videoeditor.videotrimmer.interfaces;

/**
 * Told by the trimmer view when a video has been loaded and its range reset to the whole video.
 */
public interface K4LVideoListener {
    void onTrimReset();
}
