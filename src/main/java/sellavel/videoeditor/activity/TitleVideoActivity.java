/*
 * Previews the working video in the trimmer view and burns a text picture into it. onCreate copies
 * EditorUtils.selectedVideoPath into videoPath, loads it into the trimmer and shows its size. The
 * Add Text button opens AddTextActivity as request 1. On its result, the bitmap is saved as
 * text.png in the temp folder and ffmpeg overlays it onto trimVideoPath. The output is copied back
 * over trimVideoPath, the temp file is deleted, and the trimmer reloads the video. The trimmer's
 * own Save and Cancel buttons reach this screen through the VideoTrimListener callbacks.
 */
package sellavel.videoeditor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Lays a text, written in AddTextActivity, over the middle of the working copy at
 * EditorUtils.trimVideoPath. ffmpeg writes into EditorUtils.tempVideoPath, and that file then
 * replaces the working copy.
 */
public class TitleVideoActivity extends AppCompatActivity implements VideoTrimListener, K4LVideoListener {
    /**
     * Toolbar views, the trimmer and the ffmpeg singleton are set once in onCreate. The progress
     * dialog is shown and dismissed by the ffmpeg callbacks.
     */
    Toolbar toolbar;
    ImageView backButton;
    TextView addTextButton;
    String videoPath;
    private K4LVideoTrimmerCustom trimmer;
    private FFmpeg ffmpeg;
    private ProgressDialog processingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_video);
        // Must run before the trimmer setup below, which reads videoPath.
        loadVideoPath();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backButton = (ImageView) toolbar.findViewById(R.id.headerimageback);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The same instance whose binary SplashActivity loaded at launch.
        ffmpeg = FFmpeg.getInstance(getApplicationContext());

        // Not cancelable, so the screen cannot be used while ffmpeg is writing the temp and
        // working files.
        processingDialog = new ProgressDialog(TitleVideoActivity.this);
        processingDialog.setTitle("Processing....");
        processingDialog.setCancelable(false);

        trimmer = (K4LVideoTrimmerCustom) findViewById(R.id.timeLine);
        // The trimmer gets a video only when both it and the picked path exist. Otherwise it keeps
        // no video.
        if (trimmer != null && videoPath != null) {
            trimmer.setOnTrimVideoListener(this);
            trimmer.setOnK4LVideoListener(this);
            trimmer.setVideoURI(Uri.parse(videoPath));
            trimmer.setVideoInformationVisibility(true);
        }
        // Also depends on EditorUtils.selectedVideoPath, checked again inside showVideoInfo.
        showVideoInfo();

        addTextButton = (TextView) findViewById(R.id.addText);
        addTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 must match the check in onActivityResult.
                startActivityForResult(new Intent(TitleVideoActivity.this, AddTextActivity.class), 1);
            }
        });
    }

    /**
     * AddTextActivity hands back its text only through the static resultBitmap, which is null when
     * nothing was drawn; then nothing is done.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = AddTextActivity.resultBitmap;
        if (requestCode == 1 && resultCode == RESULT_OK && bitmap != null) {
            // One fixed file in the app's temp folder, overwritten on every run, for example
            // sdCardPath/VideoEditor/temp/text.png.
            String pngPath = EditorUtils.sdCardPath + "/" + EditorUtils.appFolderName + "/" + EditorUtils.tempFolderName + "/text.png";
            try {
                FileOutputStream out = new FileOutputStream(pngPath);
                // PNG is lossless and keeps the bitmap's transparency, so only the drawn text
                // covers the video. Android ignores the quality value for PNG.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The picture is centred on the video; the audio is copied as it is.
            String[] command = {"-y", "-i", EditorUtils.trimVideoPath, "-i", pngPath, "-filter_complex", "overlay=(W-w)/2:(H-h)/2", "-c:a", "copy", EditorUtils.tempVideoPath};
            // W and H are the video's size, and w and h the picture's. For example, a 1280x720
            // video and a 400x100 picture place the picture at x 440, y 310. "-y" lets ffmpeg
            // overwrite a tempVideoPath left from an earlier run.
            try {
                ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                    @Override
                    public void onStart() {
                        Log.i("vv", "starteddddddddddddd..");
                        // The dialog appears only once ffmpeg actually starts, so it never shows
                        // when the command is refused as already running.
                        processingDialog.show();
                    }

                    @Override
                    public void onProgress(String s) {
                        Log.i("vv", "pppp.." + s);
                        processingDialog.setMessage("Processing Video...");
                    }

                    @Override
                    public void onFailure(String s) {
                        Log.i("vv", "eror.." + s);
                        // trimVideoPath has not been touched at this point, so the working copy
                        // stays as it was before the overlay.
                        Toast.makeText(TitleVideoActivity.this, "Processing failed..", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String s) {
                        try {
                            // ffmpeg cannot write over the file it reads, so its output goes to
                            // tempVideoPath first and only a finished encode is copied onto the
                            // working copy.
                            EditorUtils.copyFile(new File(EditorUtils.tempVideoPath), new File(EditorUtils.trimVideoPath));
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(TitleVideoActivity.this, "Processing failed..", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFinish() {
                        Log.i("vv", "fin..");
                        // Dismissing here, rather than in onSuccess or onFailure, closes the
                        // dialog whichever way the run ended.
                        processingDialog.dismiss();
                        new File(EditorUtils.tempVideoPath).delete();
                        // setVideoURI resets the range to the whole new length and clears the size
                        // text from the info line.
                        trimmer.setVideoURI(Uri.fromFile(new File(EditorUtils.trimVideoPath)));
                    }
                });
            } catch (FFmpegCommandAlreadyRunningException e) {
                // Another ffmpeg command is still running. This one is dropped without any message
                // to the user.
                Log.i(TitleVideoActivity.this + "", "alreadyyyyyyyyy..");
            }
        }
    }

    /**
     * Adds the video's width and height to the trimmer's info line, read from the file's metadata.
     */
    private void showVideoInfo() {
        if (EditorUtils.selectedVideoPath != null) {
            trimmer.getHeightWidthOfVideo();
        } else {
            Log.i("vv", "video does not selected...");
        }
    }

    public void loadVideoPath() {
        videoPath = EditorUtils.selectedVideoPath;
    }

    @Override
    public void onTrimStarted() {
    }

    @Override
    public void onVideoSaved(final Uri uri) {
        // The trimmer reports from ffmpeg's callback, so the toast is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TitleVideoActivity.this, getString(R.string.video_saved_at, uri.getPath()), Toast.LENGTH_SHORT).show();
            }
        });
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setDataAndType(uri, "video/mp4");
        startActivity(intent);
        finish();
    }

    @Override
    public void onTrimCancelled() {
        // Stops the preview before the screen closes.
        trimmer.destroy();
        finish();
    }

    @Override
    public void onTrimError(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TitleVideoActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onTrimReset() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.rotate_form_reverse, 0);
    }
}
