/*
 * Re-encodes the selected video at one of three preset frame sizes with FFmpeg and returns the
 * outcome to the calling screen. onCreate wires the toolbar, makes sure the app folders exist and
 * sets up the radio group and start button. The radio listener stores a resolution index, which
 * the start button later turns into an FFmpeg frame size. The start button runs the FFmpeg command
 * asynchronously; its response handler drives a progress dialog and, on success, finishes the
 * activity with a result. formatTime turns milliseconds into minutes-and-seconds text for the trim
 * bounds.
 */
package sellavel.videoeditor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import sellavel.videoeditor.R;
import sellavel.videoeditor.helper.EditorUtils;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ProduceActivity extends AppCompatActivity {

    /**
     * Starts at 1, so the 320x240 size is used unless the user picks another radio button.
     */
    int resolutionIndex = 1;

    int startMillis;

    String startText;
    int endMillis;
    String endText;
    /**
     * Field initialisers run once, when the instance is built, so this holds whatever endMillis
     * and startMillis were then (both 0 here) and does not follow later changes.
     */
    int durationMillis = endMillis - startMillis;
    String durationText;
    long startSeconds, durationSeconds, endSeconds;

    Toolbar toolbar;
    ImageView saveImage;
    TextView titleView;
    ImageView headerBackImage;

    RadioGroup resolutionGroup;
    RadioButton sdButton;
    RadioButton mdButton;
    RadioButton hdButton;

    Button startButton;
    String videoSize;
    /**
     * Read once, when the activity object is created; the start button checks
     * EditorUtils.selectedVideoPath again at click time but passes this captured value to FFmpeg.
     */
    String inputPath = EditorUtils.selectedVideoPath;

    private String outputPath;
    int checkedResolutionId;

    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produce);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        headerBackImage = (ImageView) toolbar.findViewById(R.id.headerimageback);
        titleView = (TextView) toolbar.findViewById(R.id.lblTitle);
        saveImage = (ImageView) toolbar.findViewById(R.id.iv_Save);

        headerBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProduceActivity.this.onBackPressed();
            }
        });
        saveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes with RESULT_OK and no extras, unlike the encode path below.
                ProduceActivity.this.setResult(RESULT_OK);
                ProduceActivity.this.finish();
            }
        });

        // Runs before any encode, so the app folder already exists when FFmpeg writes its output
        // file there.
        prepareFolders();

        //formatting data
        startText = formatTime(startMillis, true);
        endText = formatTime(endMillis, true);
        durationText = formatTime(durationMillis, true);

        //controls initialization
        resolutionGroup = (RadioGroup) findViewById(R.id.resolution);
        sdButton = (RadioButton) findViewById(R.id.sd);
        mdButton = (RadioButton) findViewById(R.id.md);
        hdButton = (RadioButton) findViewById(R.id.hd);

        startButton = (Button) findViewById(R.id.start);

        progressDialog = new ProgressDialog(ProduceActivity.this);
        progressDialog.setTitle("Processing....");
        progressDialog.setCancelable(false);

        resolutionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // An id outside these three leaves resolutionIndex at its previous value.
                if (checkedId == R.id.sd) {
                    resolutionIndex = 1;
                } else if (checkedId == R.id.md) {
                    resolutionIndex = 2;
                } else if (checkedId == R.id.hd) {
                    resolutionIndex = 3;
                }
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (EditorUtils.selectedVideoPath != null) {

                    String dateStart = startText;
                    String dateStop = endText;
                    // Parsing the "mm:ss" text in UTC makes getTime() the plain offset from the
                    // epoch; for example "01:15" becomes 75000 ms, which is 75 seconds after the
                    // division by 1000 below.
                    SimpleDateFormat format = new SimpleDateFormat("mm:ss");
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date d1 = null;
                    Date d2 = null;

                    try {
                        d1 = format.parse(dateStart);
                        d2 = format.parse(dateStop);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    startSeconds = d1.getTime() / 1000;
                    endSeconds = d2.getTime() / 1000;
                    Log.i("TAG", "" + startSeconds);
                    Log.i("TAG", "" + endSeconds);

                    // For a start of "00:10" and an end of "01:15", this is 75 - 10 = 65 seconds.
                    durationSeconds = endSeconds - startSeconds;
                    checkedResolutionId = resolutionGroup.getCheckedRadioButtonId();

                    // The timestamp goes down to the second, so two encodes started within the
                    // same second get the same output name, and "-y" then overwrites the earlier
                    // file.
                    String timeStamp = DateFormat.format("HH_mm_ss_dd_MM_yyyy", new Date()).toString();

                    // Maps the stored index to a width x height string for the "-s" option: 1
                    // gives 320x240, 2 gives 640x480, 3 gives 720x480.
                    if (resolutionIndex == 1) {
                        videoSize = "320x240";
                    } else if (resolutionIndex == 2) {
                        videoSize = "640x480";
                    } else if (resolutionIndex == 3) {
                        videoSize = "720x480";
                    }

                    // Each branch builds the same name, so the file name depends only on the
                    // timestamp, not on the chosen size.
                    if (resolutionIndex == 1) {
                        outputPath = EditorUtils.sdCardPath + "/" + EditorUtils.appFolderName + "/" + "Video" + timeStamp + "final" + ".mp4";
                    } else if (resolutionIndex == 2) {
                        outputPath = EditorUtils.sdCardPath + "/" + EditorUtils.appFolderName + "/" + "Video" + timeStamp + "final" + ".mp4";
                    } else if (resolutionIndex == 3) {
                        outputPath = EditorUtils.sdCardPath + "/" + EditorUtils.appFolderName + "/" + "Video" + timeStamp + "final" + ".mp4";
                    }


                    Log.i("vv", "onClick: input" + inputPath);
                    Log.i("vv", "onClick: ratio" + videoSize);
                    Log.i("vv", "onClick: output" + outputPath);

                    // "-y" overwrites an existing output. The video is scaled to videoSize and
                    // encoded as MPEG-4 at 20 fps. The audio is AAC, mono, 16 kHz and 32 kbps, and
                    // "-strict -2" lets FFmpeg use its experimental AAC encoder.
                    String[] command = {"-y", "-i", inputPath, "-s", videoSize, "-vcodec", "mpeg4", "-acodec", "aac", "-strict", "-2", "-ac", "1", "-ar", "16000", "-r", "20", "-ab", "32000", outputPath};
                    FFmpeg ffmpeg = FFmpeg.getInstance(ProduceActivity.this);
                    try {
                        // execute returns at once and the handler methods are called back later,
                        // so the dialog and finish() happen in the callbacks, not after this call.
                        ffmpeg.execute(command, new com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler() {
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
                                // The dialog is left to onFinish, and the activity stays open so
                                // the user can try again.
                                Toast.makeText(ProduceActivity.this,"Processing failed..",Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(String s) {
                                Log.i("vv", "onsuccess" + s);
                                progressDialog.dismiss();
                                // Only a finished encode adds isMyCreation, which separates it
                                // from the toolbar save result.
                                Toast.makeText(ProduceActivity.this,"Done....",Toast.LENGTH_SHORT).show();
                                Intent intent=new Intent();
                                intent.putExtra("isMyCreation",true);
                                setResult(RESULT_OK,intent);
                                finish();
                            }

                            @Override
                            public void onFinish() {
                                Log.i("vv", "fin..");

                                // Dismissing here as well as in onSuccess also covers the failure
                                // path, where onSuccess is not called.
                                progressDialog.dismiss();
                            }
                        });


                    } catch (FFmpegCommandAlreadyRunningException e) {
                        // Thrown when another FFmpeg command is still running on the shared
                        // instance; it is only logged, so the click has no visible effect.
                        Log.i(String.valueOf(ProduceActivity.this), "alreadyyyyyyyyy...");
                    }

                } else {
                    // Shown when no video has been chosen; nothing is encoded.
                    Toast.makeText(ProduceActivity.this, "Select video..", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void prepareFolders() {
        EditorUtils.createFolder(EditorUtils.appFolderName);
        // The temp folder is nested inside the app folder, so the app folder must be created
        // first.
        EditorUtils.createFolder(EditorUtils.appFolderName + "/" + EditorUtils.tempFolderName);
        // Asks the media scanner to index a path inside the app folder, so gallery-style apps can
        // pick up changes there.
        Uri myUri = Uri.parse("file://" + EditorUtils.sdCardPath + "/" + EditorUtils.appFolderName + "/tmp.x");
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, myUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Works by whole-number division: 75500 ms gives mins = 1 and secs = (75500 - 60000) / 1000 =
     * 15, so the text is "01:15", or "1:15" when minString is false. Leftover milliseconds are
     * dropped, and seconds always have two digits.
     */
    public static String formatTime(int millis, boolean minString) {
        String text = "";
        int mins = millis / (1000 * 60);
        int secs = (millis - (mins * 60 * 1000)) / 1000;

        if (minString) {
            // The leading zero is added only below 10 minutes, so 100 minutes or more come out
            // with three or more digits.
            if (mins < 10) text += "0";
        }
        text += mins + ":";
        if (secs < 10) text += "0";
        text += secs;
        return text;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the reverse animation replaces the default transition for this
        // close; 0 means the exit has no animation.
        overridePendingTransition(R.anim.rotate_form_reverse, 0);
    }


}
