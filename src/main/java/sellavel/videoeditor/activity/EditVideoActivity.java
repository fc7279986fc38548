/*
 * Applies a vertical or horizontal flip, or a rotation of 90, 180 or 270 degrees, to the working
 * copy at EditorUtils.trimVideoPath by running FFmpeg commands. Two radio groups record the chosen
 * mode in rotateMode and flipMode, and two option rows open the matching panel. Each Done row
 * reads the mode, builds a command that writes to EditorUtils.tempVideoPath and runs it
 * asynchronously. On success the result is copied over the working copy. When the command ends,
 * the temporary file is deleted, the trimmer reloads the working copy and the panels close, so
 * edits build on one another.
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

public class EditVideoActivity extends AppCompatActivity implements VideoTrimListener, K4LVideoListener {
    Toolbar toolbar;
    ImageView backButton, saveButton;
    TextView titleLabel;
    String videoPath;
    private K4LVideoTrimmerCustom trimmer;
    private FFmpeg ffmpeg;

    private ProgressDialog progressDialog;

    // edit related variables
    LinearLayout flipOption, rotateOption, itemPanel, flipPanel, rotatePanel, doneFlipButton, doneRotateButton;
    private RadioGroup rotateGroup, flipGroup;
    private RadioButton rb90, rb180, rb270, vertically, horizontally;
    /**
     * Codes 1, 2 and 3 stand for 90, 180 and 270 degrees. It starts at 1, so pressing Done without
     * touching the group rotates by 90.
     */
    int rotateMode = 1;
    /**
     * 1 is vertical and 2 is horizontal. Like rotateMode it defaults to 1, so an untouched group
     * gives a vertical flip.
     */
    int flipMode = 1;
    private int rotateCheckedId, flipCheckedId;
    private ProgressDialog processingDialog;
    /**
     * Both filter strings are set in the Done handlers just before they go into the command array.
     */
    String transposeFilter;
    String flipFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_video);
        // Must run before the trimmer block below, which skips all trimmer setup while videoPath
        // is still null.
        loadVideoPath();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backButton = (ImageView) toolbar.findViewById(R.id.headerimageback);
        titleLabel = (TextView) toolbar.findViewById(R.id.lblTitle);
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

        ffmpeg = FFmpeg.getInstance(getApplicationContext());

        // Not cancelable, so it stays up until the onFinish() or onSuccess() override dismisses it.
        processingDialog = new ProgressDialog(EditVideoActivity.this);
        processingDialog.setTitle("Processing....");
        processingDialog.setCancelable(false);

        trimmer = ((K4LVideoTrimmerCustom) findViewById(R.id.timeLine));
        // Listeners and the video URI are set only when both the view and a selected path exist.
        if (trimmer != null && videoPath != null) {
            trimmer.setOnTrimVideoListener(this);
            trimmer.setOnK4LVideoListener(this);
            trimmer.setVideoURI(Uri.parse(videoPath));
            trimmer.setVideoInformationVisibility(true);
        }
        progressDialog = new ProgressDialog(EditVideoActivity.this);
        progressDialog.setTitle(null);
        progressDialog.setCancelable(false);

        showVideoInfo();
        flipOption = (LinearLayout) findViewById(R.id.filp);
        rotateOption = (LinearLayout) findViewById(R.id.rotate);
        itemPanel = (LinearLayout) findViewById(R.id.item);
        rotatePanel = (LinearLayout) findViewById(R.id.ll_rotate);
        flipPanel = (LinearLayout) findViewById(R.id.ll_filp);
        doneFlipButton = (LinearLayout) findViewById(R.id.done);
        doneRotateButton = (LinearLayout) findViewById(R.id.done1);

        rotateGroup = (RadioGroup) findViewById(R.id.myRadioGroup);
        rotateGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Only these three ids change the mode; any other id, including the -1 a cleared
                // group reports, keeps the previous value.
                if (checkedId == R.id.rb90) {
                    rotateMode = 1;
                } else if (checkedId == R.id.rb180) {
                    rotateMode = 2;
                } else if (checkedId == R.id.rb270) {
                    rotateMode = 3;
                }
            }
        });

        rb90 = (RadioButton) findViewById(R.id.rb90);
        rb180 = (RadioButton) findViewById(R.id.rb180);
        rb270 = (RadioButton) findViewById(R.id.rb270);

        flipGroup = (RadioGroup) findViewById(R.id.myRadioGroup1);
        flipGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Maps the checked button to 1 or 2; any other id keeps the previous flipMode.
                if (checkedId == R.id.vertically) {
                    flipMode = 1;
                } else if (checkedId == R.id.horizontally) {
                    flipMode = 2;
                }
            }
        });
        vertically = (RadioButton) findViewById(R.id.vertically);
        horizontally = (RadioButton) findViewById(R.id.horizontally);


        // set on click listeners for edit part
        flipOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // itemPanel is the shared container, and the flip and rotate panels are shown
                // inside it one at a time, so opening one hides the other.
                itemPanel.setVisibility(View.VISIBLE);
                flipPanel.setVisibility(View.VISIBLE);
                rotatePanel.setVisibility(View.GONE);
            }
        });
        rotateOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the flip option: same container, with the rotate panel shown and the
                // flip panel hidden.
                itemPanel.setVisibility(View.VISIBLE);
                flipPanel.setVisibility(View.GONE);
                rotatePanel.setVisibility(View.VISIBLE);
            }
        });
        doneFlipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flipCheckedId = flipGroup.getCheckedRadioButtonId();
                // flipMode only ever holds 1 or 2, so one branch always runs and flipFilter is set
                // before the command is built.
                if (flipMode == 1) {
                    // vertically
                    flipFilter = "vflip";
                } else if (flipMode == 2) {
                    // horizontally
                    flipFilter = "hflip";
                }
                // FFmpeg reads the working copy, applies the filter to the video stream, copies
                // audio without re-encoding, and writes to a separate file so the input is not
                // overwritten while it is being read.
                String[] flipCommand = {"-i", EditorUtils.trimVideoPath, "-vf", flipFilter, "-c:a", "copy", EditorUtils.tempVideoPath};
                // If another command is still running on this instance, execute throws instead of
                // queueing.
                FFmpeg ffmpeg = FFmpeg.getInstance(EditVideoActivity.this);
                try {
                    ffmpeg.execute(flipCommand, new FFmpegExecuteResponseHandler() {
                        @Override
                        public void onProgress(String s) {
                            Log.i("vv", "pppp.." + s);
                            // Called for each line of FFmpeg output; the same message text is set
                            // each time.
                            processingDialog.setMessage("Processing Video...");
                        }

                        @Override
                        public void onFailure(String a) {
                            Log.i("vv", "eror.." + a);
                            // Only a toast here; the later onFinish() still dismisses the dialog,
                            // removes the temp file and reloads the unchanged working copy.
                            Toast.makeText(EditVideoActivity.this, "Processing failed..", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(String success) {
                            Log.i("vv", "onsuccess" + success);
                            processingDialog.dismiss();
                            // Only a finished command replaces the working copy: copyFile writes
                            // the output over it.
                            try {
                                EditorUtils.copyFile(new File(EditorUtils.tempVideoPath), new File(EditorUtils.trimVideoPath));
                            } catch (IOException e) {
                                e.printStackTrace();
                                // A failed copy gets the same toast as a failed FFmpeg run.
                                Toast.makeText(EditVideoActivity.this, "Processing failed..", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFinish() {
                            Log.i("vv", "fin..");
                            // Runs after success or failure. The temp file is removed so the next
                            // command writes to a path with no old result, and the trimmer reloads
                            // the working copy so the view shows the edit.
                            processingDialog.dismiss();
                            (new File(EditorUtils.tempVideoPath)).delete();
                            trimmer.setVideoURI(Uri.fromFile(new File(EditorUtils.trimVideoPath)));
                            itemPanel.setVisibility(View.GONE);
                            flipPanel.setVisibility(View.GONE);
                            rotatePanel.setVisibility(View.GONE);
                        }

                        @Override
                        public void onStart() {
                            Log.i("vv", "starteddddddddddddd..");
                            // The dialog appears only once the library reports that the command
                            // has started.
                            processingDialog.show();
                        }
                    });
                } catch (FFmpegCommandAlreadyRunningException e) {
                    // On this exception only a log line is written. The panel stays open, and the
                    // dialog, which only the onStart() override shows, is not raised.
                    Log.i(EditVideoActivity.this + "", "alreadyyyyyyyyy..");
                }
            }

        });
        doneRotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rotateCheckedId = rotateGroup.getCheckedRadioButtonId();
                // 90, 180 and 270 degrees
                if (rotateMode == 1) {
                    // transpose=1 turns the frame 90 degrees clockwise.
                    transposeFilter = "transpose=1";
                } else if (rotateMode == 2) {
                    // Two counterclockwise quarter turns give 180 degrees.
                    transposeFilter = "transpose=2,transpose=2";
                } else if (rotateMode == 3) {
                    // One counterclockwise quarter turn equals 270 degrees clockwise.
                    transposeFilter = "transpose=2";
                }
                // Same pipeline as the flip: audio is copied, output goes to tempVideoPath, and
                // the onSuccess() override copies it back.
                String[] transposeCommand = {"-i", EditorUtils.trimVideoPath, "-vf", transposeFilter, "-c:a", "copy", EditorUtils.tempVideoPath};
                // Same instance and same already-running rule as in the flip handler.
                FFmpeg ffmpeg = FFmpeg.getInstance(EditVideoActivity.this);
                try {
                    ffmpeg.execute(transposeCommand, new FFmpegExecuteResponseHandler() {
                        @Override
                        public void onProgress(String s) {
                            Log.i("vv", "pppp.." + s);
                            processingDialog.setMessage("Processing Video...");
                        }

                        @Override
                        public void onFailure(String a) {
                            Log.i("vv", "eror.." + a);
                            // As with the flip, a failure only shows a toast and leaves the
                            // cleanup to onFinish().
                            Toast.makeText(EditVideoActivity.this, "Processing failed..", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(String success) {
                            Log.i("vv", "onsuccess" + success);
                            processingDialog.dismiss();
                            try {
                                EditorUtils.copyFile(new File(EditorUtils.tempVideoPath), new File(EditorUtils.trimVideoPath));
                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(EditVideoActivity.this, "Processing failed..", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFinish() {
                            Log.i("vv", "fin..");
                            // Same cleanup as after a flip: the temp file is removed, the trimmer
                            // reloads trimVideoPath and all three panels close.
                            processingDialog.dismiss();
                            (new File(EditorUtils.tempVideoPath)).delete();
                            trimmer.setVideoURI(Uri.fromFile(new File(EditorUtils.trimVideoPath)));
                            itemPanel.setVisibility(View.GONE);
                            flipPanel.setVisibility(View.GONE);
                            rotatePanel.setVisibility(View.GONE);
                        }

                        @Override
                        public void onStart() {
                            Log.i("vv", "starteddddddddddddd..");
                            processingDialog.show();
                        }
                    });
                } catch (FFmpegCommandAlreadyRunningException e) {
                    // As in the flip handler, a busy instance leaves only a log line and the
                    // rotate panel open.
                    Log.i(EditVideoActivity.this + "", "alreadyyyyyyyyy..");
                }
            }

        });
    }

    @Override
    public void onTrimStarted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onVideoSaved(final Uri uri) {
        // The toast goes through runOnUiThread so this callback may arrive off the main thread.
        // Afterwards the saved file opens in any app that handles video/mp4, and this screen
        // closes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(EditVideoActivity.this,
                        getString(R.string.video_saved_at, uri.getPath()),
                        Toast.LENGTH_SHORT).show();
            }
        });
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setDataAndType(uri, "video/mp4");
        startActivity(intent);
        finish();
    }

    @Override
    public void onTrimCancelled() {
        // Releases the trimmer before the screen closes.
        trimmer.destroy();
        finish();
    }

    @Override
    public void onTrimError(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the trimmer's message unchanged, on the UI thread.
                Toast.makeText(EditVideoActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void loadVideoPath() {
        // Reads the shared selection from EditorUtils; no Intent extras are read.
        videoPath = EditorUtils.selectedVideoPath;
    }

    @Override
    public void onTrimReset() {
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes the activity, so the transition override follows it
        // directly without a separate finish() call.
        super.onBackPressed();
        overridePendingTransition(R.anim.rotate_form_reverse, 0);
    }

    private void showVideoInfo() {
        // Works only when a video path is set; the trimmer call asks it for the video's height and
        // width.
        if (EditorUtils.selectedVideoPath != null) {
            SpannableString spanString = new SpannableString(EditorUtils.outputPath);
            spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
            trimmer.getHeightWidthOfVideo();
        } else {
            Log.i("vv", "video does not selected...");
        }
    }
}
