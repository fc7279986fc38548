/*
 * Shows a video in a view with an info line and two SeekBars that pick a start and an end in
 * milliseconds. setVideoURI loads the video, reads its duration and resets both bars to the whole
 * length. getHeightWidthOfVideo adds the frame size to the info line. Save cuts the chosen range
 * with ffmpeg, and applyFilter runs a -vf filter over a given range. Both go through runFFmpeg,
 * which reports start, error and the saved file to the VideoTrimListener. That listener must be
 * set before any button is pressed or any command runs.
 */
package sellavel.videoeditor.videotrimmer;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import sellavel.videoeditor.R;
import sellavel.videoeditor.helper.EditorUtils;
import sellavel.videoeditor.videotrimmer.interfaces.K4LVideoListener;
import sellavel.videoeditor.videotrimmer.interfaces.VideoTrimListener;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Locale;

/**
 * Trimmer view: shows a video with its information, picks a range of it in milliseconds with two
 * SeekBars, and cuts that range (Save) or runs an ffmpeg filter over a range (applyFilter).
 */
public class K4LVideoTrimmerCustom extends FrameLayout {

    /**
     * size holds the "  WxH" suffix of the info line, or "" until the size is read.
     * destinationPath stays null unless set, and then Save makes a timestamped file.
     */
    private VideoView videoView;
    private SeekBar startBar;
    private SeekBar endBar;
    private TextView infoText;
    private VideoTrimListener trimListener;
    private K4LVideoListener videoListener;
    private String videoPath;
    private String destinationPath;
    private String size = "";

    public K4LVideoTrimmerCustom(Context context) {
        this(context, null);
    }

    public K4LVideoTrimmerCustom(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public K4LVideoTrimmerCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The inflated layout must contain the video view, both bars, the info text, and the
        // Cancel and Save buttons looked up below.
        LayoutInflater.from(context).inflate(R.layout.view_time_line, this, true);
        videoView = (VideoView) findViewById(R.id.trimVideoView);
        startBar = (SeekBar) findViewById(R.id.trimStart);
        endBar = (SeekBar) findViewById(R.id.trimEnd);
        infoText = (TextView) findViewById(R.id.trimInfo);

        SeekBar.OnSeekBarChangeListener rangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A bar moved past the other stops at it, so the start never passes the end.
                if (seekBar == startBar && progress > endBar.getProgress()) {
                    // setProgress calls this listener again with equal progress values, which then
                    // reaches updateInfo.
                    startBar.setProgress(endBar.getProgress());
                } else if (seekBar == endBar && progress < startBar.getProgress()) {
                    endBar.setProgress(startBar.getProgress());
                } else {
                    updateInfo();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        startBar.setOnSeekBarChangeListener(rangeListener);
        endBar.setOnSeekBarChangeListener(rangeListener);

        findViewById(R.id.trimCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only reports to the listener. Stopping playback and closing the screen
                // are left to it.
                trimListener.onTrimCancelled();
            }
        });
        findViewById(R.id.trimSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dest = destinationPath;
                if (dest == null) {
                    EditorUtils.createFolder(EditorUtils.appFolderName);
                    // With no destination set, the cut goes to the app folder as "Video", then
                    // hour, minute, second, day, month and year separated by underscores, then
                    // ".mp4".
                    dest = EditorUtils.sdCardPath + "/" + EditorUtils.appFolderName + "/Video"
                            + DateFormat.format("HH_mm_ss_dd_MM_yyyy", new Date()) + ".mp4";
                }
                int start = getLeftPos();
                // For example, a start of 2500 and an end of 10000 give "-ss 2.5 -t 7.5". Because
                // -ss comes after -i, ffmpeg decodes from the beginning and drops frames up to the
                // start.
                runFFmpeg(new String[]{"-y", "-i", videoPath, "-ss", seconds(start), "-t", seconds(getRightPos() - start), dest}, dest);
            }
        });
    }

    public void setOnTrimVideoListener(VideoTrimListener listener) {
        trimListener = listener;
    }

    public void setOnK4LVideoListener(K4LVideoListener listener) {
        videoListener = listener;
    }

    public void setVideoURI(Uri uri) {
        // readMetadata opens this path. For a file Uri, or one parsed from a plain path, it is the
        // file path itself.
        videoPath = uri.getPath();
        videoView.setVideoURI(uri);
        // The duration is read from the file, not from the VideoView, which may not have prepared
        // the video yet.
        int length = readMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)[0];
        // Cleared because the new video may have another size. It comes back only through
        // getHeightWidthOfVideo.
        size = "";
        // Start is set to 0 before the max changes and end after it, because setProgress clamps to
        // the current max.
        startBar.setProgress(0);
        startBar.setMax(length);
        endBar.setMax(length);
        endBar.setProgress(length);
        updateInfo();
        if (videoListener != null) {
            // Called as onTrimReset on the video listener each time a video is loaded.
            videoListener.onTrimReset();
        }
    }

    public void setVideoInformationVisibility(boolean visible) {
        infoText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void getHeightWidthOfVideo() {
        int[] widthHeight = readMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        // For example, a 1280x720 video gives "  1280x720". Missing metadata gives "  0x0".
        size = "  " + widthHeight[0] + "x" + widthHeight[1];
        updateInfo();
    }

    public int getLeftPos() {
        return startBar.getProgress();
    }

    public int getRightPos() {
        return endBar.getProgress();
    }

    /**
     * The shown video's length in milliseconds.
     */
    public int getDuration() {
        // The end bar's max holds the duration set in setVideoURI.
        return endBar.getMax();
    }

    public void destroy() {
        videoView.stopPlayback();
    }

    public void setDestinationPath(String path) {
        destinationPath = path;
    }

    public void applyFilter(String inputPath, long start, long duration, String filter, String outputPath) {
        // Same trimming arguments as Save. The "-vf" filter is applied to the cut range, and
        // success reports outputPath.
        runFFmpeg(new String[]{"-y", "-i", inputPath, "-ss", seconds(start), "-t", seconds(duration), "-vf", filter, outputPath}, outputPath);
    }

    /**
     * Shared by Save and applyFilter. Success reports outputPath as a file Uri, whatever the
     * command wrote. A refused command goes to onTrimError with the exception's message.
     */
    private void runFFmpeg(String[] command, final String outputPath) {
        try {
            FFmpeg.getInstance(getContext()).execute(command, new FFmpegExecuteResponseHandler() {
                @Override
                public void onStart() {
                    trimListener.onTrimStarted();
                }

                @Override
                public void onProgress(String message) {
                    Log.i("vv", "pppp.." + message);
                }

                @Override
                public void onFailure(String message) {
                    trimListener.onTrimError(message);
                }

                @Override
                public void onSuccess(String message) {
                    trimListener.onVideoSaved(Uri.fromFile(new File(outputPath)));
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            trimListener.onTrimError(e.getMessage());
        }
    }

    private void updateInfo() {
        // For example, a length of 75000, a start of 2500, an end of 10000 and a 1280x720 size
        // give "01:15  [00:02 - 00:10]  1280x720".
        infoText.setText(time(endBar.getMax()) + "  [" + time(getLeftPos()) + " - " + time(getRightPos()) + "]" + size);
    }

    /**
     * Reads values of the shown video with one retriever; a missing value counts as 0.
     */
    private int[] readMetadata(int... keys) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        int[] values = new int[keys.length];
        for (int i = 0; i < keys.length; i++) {
            String value = retriever.extractMetadata(keys[i]);
            // Metadata values come as decimal text. A missing key, such as the width of an
            // audio-only file, counts as 0.
            values[i] = value == null ? 0 : Integer.parseInt(value);
        }
        try {
            // In newer Android SDKs, release() is declared to throw IOException, so it is caught
            // and logged here.
            retriever.release();
        } catch (IOException e) {
            Log.i("vv", e.toString());
        }
        return values;
    }

    private static String seconds(long milliseconds) {
        // Float division keeps the fraction, so 2500 gives "2.5" and 500 gives "0.5".
        return String.valueOf(milliseconds / 1000f);
    }

    private static String time(int milliseconds) {
        int seconds = milliseconds / 1000;
        // Minutes are not folded into hours, so 3725000 gives "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
