/*
 * Plays a saved video, whose path comes in the "video" intent extra, in a trimmer view, and offers
 * three actions: set a frame as wallpaper, delete after confirmation, and share through a chooser.
 * The same path string is used as a file path for the file actions and, parsed as a URI, for
 * playback. The trimmer reports back through the VideoTrimListener callbacks, which show toasts,
 * open a saved result in a viewer or close the screen.
 */
package sellavel.videoeditor.activity;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import sellavel.videoeditor.R;
import sellavel.videoeditor.helper.EditorUtils;
import sellavel.videoeditor.videotrimmer.K4LVideoTrimmerCustom;
import sellavel.videoeditor.videotrimmer.interfaces.K4LVideoListener;
import sellavel.videoeditor.videotrimmer.interfaces.VideoTrimListener;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import java.io.File;
import java.io.IOException;

public class MyCreationFullScreenActivity extends AppCompatActivity implements VideoTrimListener, K4LVideoListener {
    Toolbar toolbar;
    String videoUri;
    ImageView backButton, wallpaperButton, deleteButton;
    TextView titleLabel, shareButton;
    String videoPath, shareText;
    EditText shareDetailEdit;
    private K4LVideoTrimmerCustom trimmerView;
    private FFmpeg ffmpegRunner;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation_full_screen);

        videoPath = getIntent().getStringExtra("video");
        // Must run after videoPath is read, since videoUri is a copy of it.
        setVideoUri();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backButton = (ImageView) toolbar.findViewById(R.id.headerimageback);
        titleLabel = (TextView) toolbar.findViewById(R.id.lblTitle);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Uses the application context so the FFmpeg instance does not hold onto this activity.
        ffmpegRunner = FFmpeg.getInstance(getApplicationContext());
        trimmerView = (K4LVideoTrimmerCustom) findViewById(R.id.timeLine);

        // Listener and URI setup is skipped if the layout has no timeLine view.
        if (trimmerView != null) {
            trimmerView.setOnTrimVideoListener(this);
            trimmerView.setOnK4LVideoListener(this);

            trimmerView.setVideoURI(Uri.parse(videoUri));

            trimmerView.setVideoInformationVisibility(true);
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(null);
        progressDialog.setCancelable(false);

        // Runs after trimmerView is assigned, because showVideoInfo calls into it.
        showVideoInfo();

        shareDetailEdit = (EditText) findViewById(R.id.share_Detail);
        // Not focusable at first, so the keyboard does not open on arrival. The first touch makes
        // it focusable in touch mode, and returning false lets the EditText handle that touch as
        // usual.
        shareDetailEdit.setFocusable(false);

        wallpaperButton = (ImageView) findViewById(R.id.btnSetWallpaper);
        deleteButton = (ImageView) findViewById(R.id.btnDelete);
        shareButton = (TextView) findViewById(R.id.tv_more);

        shareDetailEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                shareDetailEdit.setFocusableInTouchMode(true);
                return false;
            }
        });

        wallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WallpaperManager myWallpaperManager = WallpaperManager
                        .getInstance(MyCreationFullScreenActivity.this);
                DisplayMetrics metrics = new DisplayMetrics();
                WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                windowManager.getDefaultDisplay().getMetrics(metrics);

                int height = metrics.heightPixels;
                int width = metrics.widthPixels;
                try {
                    // The wallpaper is a frame of the video. createVideoThumbnail returns null when
                    // no frame can be read from the file at videoPath, which leads to the failure
                    // toast.
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                    if (bitmap != null) {
                        myWallpaperManager
                                .setBitmap(bitmap);
                        Toast.makeText(MyCreationFullScreenActivity.this,
                                "Wallpaper Set", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(MyCreationFullScreenActivity.this, "Failed to set wallpaper", Toast.LENGTH_LONG).show();
                    }
                    // Runs only when setBitmap did not throw, and asks for half the screen size: a
                    // 1080x1920 display gives 540x960.
                    myWallpaperManager.suggestDesiredDimensions(width / 2,
                            height / 2);

                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(MyCreationFullScreenActivity.this, "Failed to set wallpaper", Toast.LENGTH_LONG).show();
                }

            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Delete removes the file if present, broadcasts a media scan for its
                            // path either way and then closes the screen. Cancel also closes the
                            // screen.
                            case DialogInterface.BUTTON_POSITIVE:
                                File file = new File(videoPath);
                                if (file.exists()) {
                                    file.delete();
                                }
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                                finish();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                finish();
                                break;

                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(MyCreationFullScreenActivity.this);
                builder.setMessage("Do you want to delete?").setPositiveButton("Delete", dialogClickListener)
                        .setNegativeButton("Cancel", dialogClickListener).show();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty box falls back to a default text built from EditorUtils.appName and
                // EditorUtils.playStoreUrlPrefix.
                if (shareDetailEdit.getText().toString().equals("")) {
                    shareText = EditorUtils.appName + " Create By : " + EditorUtils.playStoreUrlPrefix;
                } else {
                    shareText = shareDetailEdit.getText().toString();
                }

                Intent share = new Intent(
                        Intent.ACTION_SEND);
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_TEXT, shareText);
                // The stream is a file URI made from videoPath.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(videoPath)));
                startActivity(Intent.createChooser(share,
                        "Share Image using"));
            }
        });
    }

    private void showVideoInfo() {
        // Asks trimmerView for the video's dimensions only when EditorUtils.selectedVideoPath is
        // set, and otherwise only logs.
        if (EditorUtils.selectedVideoPath != null) {
            SpannableString spanString = new SpannableString(EditorUtils.outputPath);
            spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);

            trimmerView.getHeightWidthOfVideo();

        } else {
            Log.i("vv", "video does not selected...");
        }
    }

    @Override
    public void onTrimStarted() {

    }

    @Override
    public void onVideoSaved(final Uri uri) {
        // The toast goes through runOnUiThread so the callback can arrive on any thread. The
        // viewer intent and finish below are not posted that way.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyCreationFullScreenActivity.this, getString(R.string.video_saved_at, uri.getPath()), Toast.LENGTH_SHORT).show();
            }
        });

        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        i.setDataAndType(uri, "video/mp4");
        startActivity(i);
        finish();
    }

    @Override
    public void onTrimCancelled() {
        // The trimmer is destroyed before the screen closes.
        trimmerView.destroy();
        finish();
    }

    @Override
    public void onTrimError(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyCreationFullScreenActivity.this, message, Toast.LENGTH_SHORT).show();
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

    public void setVideoUri() {
        videoUri = videoPath;
    }

    @Override
    public void onBackPressed() {
        // The reverse transition is applied after super.onBackPressed starts closing the screen.
        super.onBackPressed();
        overridePendingTransition(R.anim.rotate_form_reverse, 0);

    }
}
