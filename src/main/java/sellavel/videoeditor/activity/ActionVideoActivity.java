/*
 * Edits the currently selected video in place with FFmpeg, offering speed-up, repeat and reverse
 * from one screen. onCreate reads the selected path from EditorUtils and wires the toolbar, the
 * trimmer timeline, the speed radio group and the three action layouts. Each action builds an
 * FFmpeg argument array that reads EditorUtils.trimVideoPath and writes EditorUtils.tempVideoPath;
 * on success the output is copied back over the trim path, and on finish the temp file is deleted
 * and the timeline reloads the trim path. The speed field is the state shared between the radio
 * listener and applySpeed, and the trimmer reports save, cancel, error and reset back through the
 * listener methods.
 */
package sellavel.videoeditor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import sellavel.videoeditor.R;
import sellavel.videoeditor.helper.EditorUtils;
import sellavel.videoeditor.videotrimmer.K4LVideoTrimmerCustom;
import sellavel.videoeditor.videotrimmer.interfaces.K4LVideoListener;
import sellavel.videoeditor.videotrimmer.interfaces.VideoTrimListener;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Implements both trimmer listener interfaces so the timeline registered in onCreate can call back
 * into this activity.
 */
public class ActionVideoActivity extends AppCompatActivity implements VideoTrimListener,K4LVideoListener {

    ImageView headerImageBack;
    K4LVideoTrimmerCustom timeLine;
    ImageView saveImage;

    RadioGroup speedGroup;

    RadioButton radio2x;
    RadioButton radio3x;
    RadioButton radio4x;
    RadioButton radio5x;
    RadioButton radio6x;

    LinearLayout speedLayout;

    LinearLayout repeatLayout;

    LinearLayout reverseLayout;
    TextView titleLabel;
    Toolbar toolbar;

    LinearLayout speedOptions;


    LinearLayout doneLayout;

    FFmpeg ffmpeg;
    /**
     * Shared by the repeat and reverse handlers: shown in onStart, dismissed in onSuccess and
     * again in onFinish; applySpeed uses its own local dialog instead.
     */
    private ProgressDialog progressDialog;
    int checkedSpeedId;

    /**
     * Whole seconds parsed from startText and endText when Done is pressed.
     */
    long startSeconds;
    long endSeconds;
    long durationSeconds;

    /**
     * Millisecond values, since formatTime divides by 1000 to get seconds.
     */
    int startTime;
    int endTime;

    // evaluated at construction, while startTime and endTime are still 0
    int duration = endTime - startTime;

    String videoPath;
    String startText;
    String endText;
    String durationText;

    /**
     * Video filter expression chosen by applySpeed from speed and passed to FFmpeg as the
     * -filter:v argument.
     */
    String speedFilter;
    String audioFilter;
    /**
     * Speed factor from 2 to 6 set by the radio listener; the default of 2 matches the 2x button,
     * so applySpeed has a valid value even if no radio change event ever fires.
     */
    int speed = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_video);
        // Must run before the timeline setup, because videoPath is checked there and handed to the
        // timeline.
        loadVideoPath();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The back, title and save views live inside the toolbar layout, so they are looked up
        // through the toolbar rather than the activity.
        headerImageBack = (ImageView) toolbar.findViewById(R.id.headerimageback);
        titleLabel = (TextView) toolbar.findViewById(R.id.lblTitle);
        saveImage = (ImageView) toolbar.findViewById(R.id.iv_Save);
        headerImageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Creates the app folder and its temp subfolder before any FFmpeg command can write into
        // them.
        prepareStorage();
        ffmpeg = FFmpeg.getInstance(getApplicationContext());

        timeLine = (K4LVideoTrimmerCustom) findViewById(R.id.timeLine);
        // Listeners and the video URI are attached only when both the view and a selected path
        // exist; otherwise the timeline is left empty.
        if (timeLine != null && videoPath != null) {
            timeLine.setOnTrimVideoListener(this);
            timeLine.setOnK4LVideoListener(this);
            timeLine.setVideoURI(Uri.parse(videoPath));
            timeLine.setVideoInformationVisibility(true);
        }
        // Runs after the timeline is set up, because showVideoInfo calls into timeLine.
        showVideoInfo();

        // Not cancelable, so the user cannot dismiss it while an FFmpeg command is still running.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Processing....");
        progressDialog.setCancelable(false);

        speedOptions = (LinearLayout) findViewById(R.id.ll_speed);
        doneLayout = (LinearLayout) findViewById(R.id.done);
        speedGroup = (RadioGroup) findViewById(R.id.myRadioGroup);
        radio2x = (RadioButton) findViewById(R.id.rb2x);
        radio3x = (RadioButton) findViewById(R.id.rb3x);
        radio4x = (RadioButton) findViewById(R.id.rb4x);
        radio5x = (RadioButton) findViewById(R.id.rb5x);
        radio6x = (RadioButton) findViewById(R.id.rb6x);

        // Maps the checked button id to an integer speed factor; any other id leaves speed at its
        // previous value.
        speedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.rb2x) {
                    speed = 2;

                } else if (checkedId == R.id.rb3x) {
                    speed = 3;

                } else if (checkedId == R.id.rb4x) {
                    speed = 4;

                } else if (checkedId == R.id.rb5x) {
                    speed = 5;

                } else if (checkedId == R.id.rb6x) {
                    speed = 6;

                }
            }

        });

        speedLayout = (LinearLayout) findViewById(R.id.speed);
        repeatLayout = (LinearLayout) findViewById(R.id.repeat);
        reverseLayout = (LinearLayout) findViewById(R.id.reverse);

        // With startTime, endTime and duration all 0, formatTime(0, true) gives minutes 0 and
        // seconds 0, each padded, so all three strings are "00:00".
        startText = formatTime(startTime, true);
        endText = formatTime(endTime, true);
        durationText = formatTime(duration, true);

        // Toggles the speed panel; the repeat, reverse and speed-finish paths set it back to GONE.
        speedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (speedOptions.getVisibility() == View.GONE) {
                    speedOptions.setVisibility(View.VISIBLE);
                } else {
                    speedOptions.setVisibility(View.GONE);
                }
            }
        });

        // Done parses the mm:ss texts back to seconds and then runs the speed change; without a
        // selected video it only shows a toast.
        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date d1=null;
                Date d2=null;
                if (EditorUtils.selectedVideoPath != null) {
                    String start=startText;
                    String end=endText;

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
                    // UTC keeps the local time zone out of the parse, so "01:05" parses to 65000
                    // ms after the epoch and dividing by 1000 gives 65 seconds.
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    try {
                        d1 = simpleDateFormat.parse(start);
                        d2 = simpleDateFormat.parse(end);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    startSeconds=d1.getTime()/1000;
                    endSeconds=d2.getTime()/1000;
                    Log.i("TAG", startSeconds+"");
                    Log.i("TAG",endSeconds+"");

                    // For a start of "00:10" and an end of "01:05", this gives 65 - 10 = 55
                    // seconds.
                    durationSeconds=endSeconds-startSeconds;

                    // The speed used by applySpeed comes from the speed field that the radio
                    // listener set, not from this id.
                    checkedSpeedId = speedGroup.getCheckedRadioButtonId();
                    applySpeed();
                } else {
                    Toast.makeText(ActionVideoActivity.this, "Select video..", Toast.LENGTH_SHORT).show();
                }
            }
        });
        repeatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speedOptions.setVisibility(View.GONE);
                // plays the clip twice by concatenating it with itself
                String[] cmd = new String[]{"-y", "-i", EditorUtils.trimVideoPath, "-i", EditorUtils.trimVideoPath, "-strict", "experimental", "-filter_complex", "[0:0] [0:1] [1:0] [1:1] concat=n=2:v=1:a=1", EditorUtils.tempVideoPath};

                FFmpeg ffmpeg = FFmpeg.getInstance(ActionVideoActivity.this);
                try {
                    // execute runs asynchronously: the handler gets onStart, any onProgress lines,
                    // then onSuccess or onFailure, and finally onFinish.
                    ffmpeg.execute(cmd, new FFmpegExecuteResponseHandler() {

                        @Override
                        public void onStart() {
                            Log.i("vv", "starteddddddddddddd..");
                            progressDialog.show();
                        }

                        @Override
                        public void onProgress(String s) {
                            Log.i("vv", "pppp.." + s);
                            // Called for each FFmpeg output line; the message text stays the same
                            // every time.
                            progressDialog.setMessage("Processing Video...");
                        }

                        @Override
                        public void onFailure(String s) {
                            Log.i("vv", "eror.." + s);
                            Toast.makeText(ActionVideoActivity.this, "Processing failed..", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(String s) {
                            Log.i("vv", "onsuccess" + s);
                            progressDialog.dismiss();
                            try {
                                // Copying over the trim path makes the next action work on this
                                // result, so reverse followed by repeat gives a reversed clip
                                // played twice.
                                EditorUtils.copyFile(new File(EditorUtils.tempVideoPath), new File(EditorUtils.trimVideoPath));
                            } catch (IOException e) {
                                e.printStackTrace();
                                // If the copy fails, the trim path keeps its previous contents,
                                // and onFinish reloads that unchanged clip.
                                Toast.makeText(ActionVideoActivity.this, "Processing failed..", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFinish() {
                            Log.i("vv", "fin..");
                            progressDialog.dismiss();
                            // This uses the same replace order as applySpeed: onSuccess copied the
                            // temp output back; delete the temp file, reload.
                            new File(EditorUtils.tempVideoPath).delete();
                            timeLine.setVideoURI(Uri.fromFile(new File(EditorUtils.trimVideoPath)));

                        }
                    });
                } catch (FFmpegCommandAlreadyRunningException e) {
                    Log.i(String.valueOf(ActionVideoActivity.this), "alreadyyyyyyyyy..");
                }
            }
        });

        reverseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                speedOptions.setVisibility(View.GONE);
                // The reverse and areverse filters flip the order of the video frames and audio
                // samples, and they buffer the whole clip in memory to do it.
                String[] cmd = new String[]{"-i", EditorUtils.trimVideoPath, "-vf", "reverse", "-af", "areverse", EditorUtils.tempVideoPath};

                FFmpeg ffmpeg = FFmpeg.getInstance(ActionVideoActivity.this);
                try {
                    ffmpeg.execute(cmd, new FFmpegExecuteResponseHandler() {

                        @Override
                        public void onStart() {
                            Log.i("vv", "starteddddddddddddd..");
                            progressDialog.show();
                        }

                        @Override
                        public void onProgress(String s) {
                            Log.i("vv", "pppp.." + s);
                            progressDialog.setMessage("Processing Video...");
                        }

                        @Override
                        public void onFailure(String s) {
                            Log.i("vv", "eror.." + s);
                            Toast.makeText(ActionVideoActivity.this, "Processing failed..", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(String s) {
                            Log.i("vv", "onsuccess" + s);
                            progressDialog.dismiss();
                            try {
                                EditorUtils.copyFile(new File(EditorUtils.tempVideoPath), new File(EditorUtils.trimVideoPath));
                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(ActionVideoActivity.this, "Processing failed..", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFinish() {
                            Log.i("vv", "fin..");
                            progressDialog.dismiss();
                            // This uses the same replace order as applySpeed: onSuccess copied the
                            // temp output back; delete the temp file, reload.
                            new File(EditorUtils.tempVideoPath).delete();
                            timeLine.setVideoURI(Uri.fromFile(new File(EditorUtils.trimVideoPath)));

                        }
                    });
                } catch (FFmpegCommandAlreadyRunningException e) {
                    Log.i(String.valueOf(ActionVideoActivity.this), "alreadyyyyyyyyy..");
                }

            }
        });


    }

    /**
     * Builds the app folder and its temp subfolder through EditorUtils, then broadcasts a media
     * scan request for a file URI named tmp.x inside the app folder.
     */
    private void prepareStorage() {
        EditorUtils.createFolder(EditorUtils.appFolderName);
        EditorUtils.createFolder(EditorUtils.appFolderName + "/" + EditorUtils.tempFolderName);
        Uri contentUri = Uri.parse("file://" + EditorUtils.sdCardPath + "/" + EditorUtils.appFolderName + "/tmp.x");
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri));


    }

    /**
     * Splits milliseconds into minutes and remaining seconds: 125000 ms gives 125 s, which is 2
     * minutes and 5 seconds, so the result is "02:05", or "2:05" when includeMinutes is false.
     * Minutes are not wrapped into hours, so 3600000 ms gives "60:00".
     */
    public static String formatTime(int milliseconds, boolean includeMinutes) {
        int seconds = milliseconds / 1000;
        int minutes = seconds / 60;
        seconds = seconds - minutes * 60;
        StringBuilder formatedTime = new StringBuilder();
        // minutes are always shown; the flag only pads them to two digits
        if (includeMinutes && minutes < 10)
            formatedTime.append("0");
        formatedTime.append(minutes).append(":");
        if (seconds < 10)
            formatedTime.append("0");
        formatedTime.append(seconds);

        return formatedTime.toString();
    }

    /**
     * Picks a setpts factor of roughly 1/speed and runs FFmpeg on the trimmed clip; for example,
     * speed 3 scales every timestamp by 0.33, so the clip plays in about a third of its length.
     */
    private void applySpeed() {

        // A local dialog with no title that is separate from the field; only this method's handler
        // shows and dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        // Speeds 6 and 7 share a factor. For a speed outside 2 to 7, speedFilter keeps the value
        // from the previous call.
        if (speed == 2) {
            speedFilter = "setpts=0.50*PTS";
            audioFilter = "atempo=2.0";
        } else if (speed == 3) {
            speedFilter = "setpts=0.33*PTS";
            audioFilter = "atempo=2.0";
        } else if (speed == 4) {
            speedFilter = "setpts=0.25*PTS";
            audioFilter = "atempo=2.0";
        } else if (speed == 5) {
            speedFilter = "setpts=0.20*PTS";
            audioFilter = "atempo=2.0";
        } else if (speed == 6) {
            speedFilter = "setpts=0.16*PTS";
            audioFilter = "atempo=2.0";
        } else if (speed == 7) {
            speedFilter = "setpts=0.16*PTS";
            audioFilter = "atempo=2.0";
        }
        // -an drops the audio track, so the output is silent. -b sets the video bitrate, -r sets
        // 60 frames per second, -vcodec encodes with mpeg4, and -y overwrites any existing temp
        // file.
        String[] cmd = new String[]{"-y", "-i", EditorUtils.trimVideoPath, "-an", "-filter:v", speedFilter, "-b", "2097k", "-r", "60","-vcodec","mpeg4", EditorUtils.tempVideoPath};

        FFmpeg ffmpeg = FFmpeg.getInstance(this);
        try {
            // Uses the same callback order and copy-back step as the repeat and reverse handlers,
            // but updates this method's local dialog.
            ffmpeg.execute(cmd, new FFmpegExecuteResponseHandler() {

                @Override
                public void onStart() {
                    Log.i("TAG", "starteddddddddddddd..");
                    progressDialog.show();
                }

                @Override
                public void onProgress(String s) {
                    Log.i("TAG", "pppp.." + s);
                    progressDialog.setMessage("Processing Video...");
                }

                @Override
                public void onFailure(String s) {
                    Log.i("TAG", "eror.." + s);
                    // The local dialog stays up after a failure until onFinish dismisses it.
                    Toast.makeText(ActionVideoActivity.this, "Processing failed..", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String s) {
                    Log.i("TAG", "onsuccess" + s);
                    progressDialog.dismiss();
                    try {
                        // The copy replaces the trimmed file, so applying the speed again
                        // compounds: 2x followed by 2x plays at about 4x.
                        EditorUtils.copyFile(new File(EditorUtils.tempVideoPath), new File(EditorUtils.trimVideoPath));
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(ActionVideoActivity.this, "Processing failed..", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFinish() {
                    Log.i("TAG", "fin..");
                    progressDialog.dismiss();
                    // Only onSuccess copies the temp output over the trimmed file. The temp file
                    // is deleted either way, then the timeline is reloaded so it shows the result.
                    new File(EditorUtils.tempVideoPath).delete();
                    timeLine.setVideoURI(Uri.fromFile(new File(EditorUtils.trimVideoPath)));
                    // The speed panel is hidden once the command has finished.
                    speedOptions.setVisibility(View.GONE);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // If another FFmpeg command is still running, this speed request is dropped after the
            // log.
            Log.i(String.valueOf(this), "alreadyyyyyyyyy..");
        }

    }

    /**
     * When a video is selected, asks the timeline for the video's height and width; otherwise it
     * only logs.
     */
    private void showVideoInfo() {
        if (EditorUtils.selectedVideoPath != null) {

            SpannableString content = new SpannableString(EditorUtils.outputPath);
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            timeLine.getHeightWidthOfVideo();

        } else {
            Log.i("vv", "video does not selected...");
        }
    }

    /**
     * Nothing is done when trimming starts.
     */
    @Override
    public void onTrimStarted() {
    }

    /**
     * The toast is posted to the UI thread because this callback may arrive from another thread.
     * The method then opens the saved file in a viewer and closes this screen.
     */
    @Override
    public void onVideoSaved(final Uri uri) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                    Toast.makeText(ActionVideoActivity.this, getString(R.string.video_saved_at, uri.getPath()), Toast.LENGTH_SHORT).show();
                }
        });

        Intent intent=new Intent(Intent.ACTION_VIEW,uri);
        // setDataAndType replaces the data given to the constructor and also sets the MIME type,
        // so viewers that accept video/mp4 can match the intent.
        intent.setDataAndType(uri, "video/mp4");
        startActivity(intent);

        finish();
    }

    /**
     * Releases the timeline's resources before closing the screen.
     */
    @Override
    public void onTrimCancelled() {
        timeLine.destroy();
        finish();
    }

    /**
     * Posts the trimmer's error text to the UI thread as a toast.
     */
    @Override
    public void onTrimError(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ActionVideoActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts an empty runnable, so a reset has no visible effect on this screen.
     */
    @Override
    public void onTrimReset() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Copies the static selected path into the instance field that onCreate checks before loading
     * the timeline.
     */
    public void loadVideoPath() {
        videoPath = EditorUtils.selectedVideoPath;
    }


    /**
     * super.onBackPressed finishes the activity first, so the custom exit animation set afterwards
     * is the one used for the transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.rotate_form_reverse, 0);
    }
}
