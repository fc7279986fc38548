/*
 * Changes the audio and fades of the currently selected video by running FFmpeg commands against a
 * shared working file. The video path is read from EditorUtils.selectedVideoPath and shown in a
 * K4LVideoTrimmerCustom timeline, and three rows each toggle a panel that shows one switch.
 * Turning a switch on either opens an audio picker or starts a fade filter. Every command reads
 * EditorUtils.trimVideoPath and writes EditorUtils.tempVideoPath; on success the output is copied
 * back over the working file, the temporary file is deleted and the timeline reloads it. The trim
 * callbacks show messages, open a saved video in a viewer, or finish the activity.
 */
package sellavel.videoeditor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import sellavel.videoeditor.R;
import sellavel.videoeditor.helper.EditorUtils;
import sellavel.videoeditor.videotrimmer.K4LVideoTrimmerCustom;
import sellavel.videoeditor.videotrimmer.interfaces.K4LVideoListener;
import sellavel.videoeditor.videotrimmer.interfaces.VideoTrimListener;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.File;
import java.io.IOException;

public class AudioVideoActivity extends AppCompatActivity implements VideoTrimListener, K4LVideoListener {

    Toolbar toolbar;
    ImageView backButton, saveButton;
    TextView titleText;
    /**
     * audioPath holds the file-system path of the picked music track; videoPath is the selected
     * video, read before any view is set up.
     */
    String videoPath, videoFilePath, tempFilePath,audioPath;
    ProgressDialog progressDialog;
    LinearLayout audioLayout, backgroundMusicButton, fadeInButton, fadeOutButton;
    Switch backgroundMusicSwitch, fadeInSwitch, fadeOutSwitch;
    TextView backgroundMusicLabel;

    /**
     * A single shared FFmpeg instance, so only one command can run at a time and a second request
     * while one runs is rejected.
     */
    FFmpeg ffmpeg;
    private K4LVideoTrimmerCustom trimmer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_video);

        // This must run before the trimmer is set up, because the null check there reads
        // videoPath.
        loadSelectedVideo();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backButton = (ImageView) toolbar.findViewById(R.id.headerimageback);
        titleText = (TextView) toolbar.findViewById(R.id.lblTitle);
        saveButton = (ImageView) toolbar.findViewById(R.id.iv_Save);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(null);
        // Not cancelable, so the user cannot dismiss it while a command is running.
        progressDialog.setCancelable(false);

        ffmpeg = FFmpeg.getInstance(getApplicationContext());

        trimmer = (K4LVideoTrimmerCustom) findViewById(R.id.timeLine);
        // The listeners and the video are attached only when the view exists and a video was
        // selected.
        if (trimmer != null && videoPath != null) {
            trimmer.setOnTrimVideoListener(this);
            trimmer.setOnK4LVideoListener(this);
            trimmer.setVideoURI(Uri.parse(videoPath));
            trimmer.setVideoInformationVisibility(true);
        }
        setupVideoInfo();



        audioLayout = (LinearLayout) findViewById(R.id.ll_Audio);
        backgroundMusicButton = (LinearLayout) findViewById(R.id.background_music);
        fadeInButton = (LinearLayout) findViewById(R.id.fade_in);
        fadeOutButton = (LinearLayout) findViewById(R.id.fade_out);
        backgroundMusicLabel=(TextView)findViewById(R.id.tv_bm);

        backgroundMusicLabel.setSelected(true);

        backgroundMusicSwitch = (Switch) findViewById(R.id.b_music);
        fadeInSwitch = (Switch) findViewById(R.id.fadein);
        fadeOutSwitch = (Switch) findViewById(R.id.fadeout);

        // If the panel is hidden, this shows it with only the background-music switch; if it is
        // visible, it hides the panel and every switch, whichever row was tapped.
        backgroundMusicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (audioLayout.getVisibility() == View.GONE) {
                    audioLayout.setVisibility(View.VISIBLE);
                    backgroundMusicSwitch.setVisibility(View.VISIBLE);
                    fadeInSwitch.setVisibility(View.GONE);
                    fadeOutSwitch.setVisibility(View.GONE);


                }
                else {
                    audioLayout.setVisibility(View.GONE);
                    backgroundMusicSwitch.setVisibility(View.GONE);
                    fadeInSwitch.setVisibility(View.GONE);
                    fadeOutSwitch.setVisibility(View.GONE);

                }
            }
        });
        fadeInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (audioLayout.getVisibility() == View.GONE) {
                    audioLayout.setVisibility(View.VISIBLE);
                    backgroundMusicSwitch.setVisibility(View.GONE);
                    fadeInSwitch.setVisibility(View.VISIBLE);
                    fadeOutSwitch.setVisibility(View.GONE);
                }
                else {
                    audioLayout.setVisibility(View.GONE);
                    backgroundMusicSwitch.setVisibility(View.GONE);
                    fadeInSwitch.setVisibility(View.GONE);
                    fadeOutSwitch.setVisibility(View.GONE);
                }
            }
        });
        fadeOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (audioLayout.getVisibility() == View.GONE) {
                    audioLayout.setVisibility(View.VISIBLE);
                    backgroundMusicSwitch.setVisibility(View.GONE);
                    fadeInSwitch.setVisibility(View.GONE);
                    fadeOutSwitch.setVisibility(View.VISIBLE);

                }
                else {
                    audioLayout.setVisibility(View.GONE);
                    backgroundMusicSwitch.setVisibility(View.GONE);
                    fadeInSwitch.setVisibility(View.GONE);
                    fadeOutSwitch.setVisibility(View.GONE);
                }
            }
        });
        backgroundMusicSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking the switch opens the picker; unchecking just logs, and any audio
                // already applied stays in the file.
                if (isChecked) {
                    Log.e("You are :", "Checked");
                    pickBackgroundMusic();
                }
                else
                    Log.e("You are :", " Not Checked");

            }
        });
        fadeInSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Log.e("You are :", "Checked");
                    // The FFmpeg fade filter fades in from frame 0 over 30 frames, and -y lets the
                    // temporary output be overwritten.
                    String[] cmd = {"-i", EditorUtils.trimVideoPath, "-y", "-vf", "fade=in:0:30",  EditorUtils.tempVideoPath};
                    executeFFmpeg(cmd);


                }
                else
                    Log.e("You are :", " Not Checked");
            }
        });

        fadeOutSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    Log.e("You are :", "Checked");
                    videoFilePath=EditorUtils.sdCardPath+"/"+EditorUtils.appFolderName+"/"+EditorUtils.tempFolderName+"/Video.mp4";
                    tempFilePath=EditorUtils.sdCardPath+"/"+EditorUtils.appFolderName+"/"+EditorUtils.tempFolderName+"/Videotmp.mp4";
                    // Fades out over the clip's last second, 30 frames at 30 fps, whatever the
                    // clip length.
                    String[] cmd = {"-i", EditorUtils.trimVideoPath, "-y", "-vf", "fade=t=out:st=" + Math.max(0, trimmer.getDuration() - 1000) / 1000f + ":d=1", EditorUtils.tempVideoPath};
                    // The start time is the duration minus 1000, floored at 0, then divided by
                    // 1000f: an 8000 ms clip gives st=7.0, and a 600 ms clip gives st=0.0.
                    executeFFmpeg(cmd);

                }
                else
                    Log.e("You are :", " Not Checked");

            }
        });
    }

    /**
     * The trimmer is asked for the video's size only when a video has been selected.
     */
    private void setupVideoInfo() {
        if (EditorUtils.selectedVideoPath != null) {
            SpannableString content = new SpannableString(EditorUtils.outputPath);
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            trimmer.getHeightWidthOfVideo();
            }
        else {
            Log.i("vv", "video does not selected...");
        }
    }

    // region video trimming
    @Override
    public void onTrimStarted() {
    }

    /**
     * The toast is posted to the UI thread; the saved file is then opened in a viewer as
     * video/mp4, and this activity finishes.
     */
    @Override
    public void onVideoSaved(final Uri uri) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AudioVideoActivity.this, getString(R.string.video_saved_at, uri.getPath()), Toast.LENGTH_SHORT).show();
            }
        });

        Intent outputVideo = new Intent(Intent.ACTION_VIEW, uri);
        outputVideo.setDataAndType(uri, "video/mp4");
        startActivity(outputVideo);
        finish();
    }

    @Override
    public void onTrimCancelled() {
        // The trimmer is released before the activity finishes.
        trimmer.destroy();
        finish();
    }

    @Override
    public void onTrimError(final String message) {
        // The message is shown on the UI thread, since the callback may arrive on another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AudioVideoActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onTrimReset() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
    //endregion

    //region audio video
    public void loadSelectedVideo() {
        // Copies the static selection, so later changes to it do not affect this activity's
        // videoPath.
        videoPath = EditorUtils.selectedVideoPath;
    }
    public void pickBackgroundMusic(){

            // Request code 1 links this pick to the check in onActivityResult.
            Intent chooseBackgroundMusic = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(chooseBackgroundMusic, 1);
        }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // A cancelled pick is ignored, so the switch stays checked and the video is left
        // unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Any exception here, including one from a null result intent, is only printed.
            try {

                // get the background music path
                audioPath = EditorUtils.getRealPathFromUri(getApplicationContext(), data.getData());

                videoFilePath=EditorUtils.sdCardPath+"/"+EditorUtils.appFolderName+"/"+EditorUtils.tempFolderName+"/Video.mp4";
                tempFilePath=EditorUtils.sdCardPath+"/"+EditorUtils.appFolderName+"/"+EditorUtils.tempFolderName+"/Videotmp.mp4";


                // Takes the video stream from the working file and the audio stream from the
                // picked track, copies both without re-encoding and stops at the shorter input, so
                // the original audio is replaced.
                String[] command = {"-y", "-i", EditorUtils.trimVideoPath, "-i", audioPath, "-map", "0:v", "-map", "1:a", "-c", "copy", "-shortest",  EditorUtils.tempVideoPath};

                // The command is skipped when no file path could be resolved for the picked track.
                if(audioPath!=null)
                executeFFmpeg(command);

            } catch (Exception ignored) {
                ignored.printStackTrace();

            }

        }
    }



    /**
     * Runs one command through the shared FFmpeg instance: onStart shows the progress dialog,
     * onSuccess copies the output over the working file, and onFinish cleans up and reloads the
     * timeline. If a command is already running, the exception is logged and this request is
     * dropped.
     */
    private void executeFFmpeg(final String[] command)
    {
        try{
            ExecuteBinaryResponseHandler responseHandler = new ExecuteBinaryResponseHandler() {

                @Override
                public void onSuccess(String msg) {
                    Log.i("tag", "onSuccess: " + msg);
                    // replace the working video with the processed output
                    try {
                        // The copy makes the next command build on this result, because every
                        // command reads trimVideoPath and writes tempVideoPath.
                        EditorUtils.copyFile(new File(EditorUtils.tempVideoPath), new File(EditorUtils.trimVideoPath));
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(AudioVideoActivity.this, "Processing failed..", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onProgress(String msg) {
                    Log.d("tag", "Started command : ffmpeg " + msg);
                    Log.i("tag", "onProgress: ");
                }

                @Override
                public void onFailure(String msg) {
                    Log.i("tag", "onFailure: ");
                    // A failure leaves trimVideoPath as it was, so the reload in onFinish shows
                    // the unchanged video.
                    Toast.makeText(AudioVideoActivity.this, "Processing failed..", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onStart() {
                    Log.i("tag", "onStart: ");
                    Log.d("tag", "Started command : ffmpeg " + command);
                    progressDialog.setMessage("Trimming Video...");
                    progressDialog.show();
                }

                @Override
                public void onFinish() {
                    Log.d("tag", "Finished command : ffmpeg "+command);
                    progressDialog.dismiss();
                    // The temporary output is deleted only after onSuccess has copied it, so it
                    // exists only while a command is in progress.
                    new File(EditorUtils.tempVideoPath).delete();
                   // The timeline reloads from the working file so that it shows the processed
                   // video.
                   trimmer.setVideoURI(Uri.fromFile(new File(EditorUtils.trimVideoPath)));
                    audioLayout.setVisibility(View.GONE);
                }
            };

            ffmpeg.execute(command,responseHandler);
        } catch (FFmpegCommandAlreadyRunningException e) {
            Log.i("tag", "execFFmpegBinary: "+e.toString());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse rotate animation when leaving this screen.
        overridePendingTransition(R.anim.rotate_form_reverse, 0);
    }
}
