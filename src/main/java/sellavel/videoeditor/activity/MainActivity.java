/*
 * Hosts the main editing screen for the video chosen earlier, whose path it reads from
 * EditorUtils.selectedVideoPath. It binds the path to the trimmer timeline view and registers
 * itself for that view's trim and video callbacks. The toolbar back button runs the animated back
 * navigation, and the save button returns a result with isSave set to true. Five tab views each
 * open a separate editing activity on top of this one, and a replace button goes back to album
 * selection. An interstitial ad is recreated and loaded on every resume and shown, if ready, after
 * saving.
 */
package sellavel.videoeditor.activity;

import android.app.ActivityOptions;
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
import android.widget.TextView;
import android.widget.Toast;

import sellavel.videoeditor.R;
import sellavel.videoeditor.helper.EditorUtils;
import sellavel.videoeditor.videotrimmer.K4LVideoTrimmerCustom;
import sellavel.videoeditor.videotrimmer.interfaces.K4LVideoListener;
import sellavel.videoeditor.videotrimmer.interfaces.VideoTrimListener;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

public class MainActivity extends AppCompatActivity implements VideoTrimListener, K4LVideoListener {

    Toolbar toolbar;
    ImageView headerImageBack;
    ImageView saveImage;
    TextView titleLabel;
    TextView videoNameView;
    TextView replaceVideoButton;
    /**
     * Custom trimmer view from the layout; it reports trim progress, errors and the saved file
     * through the listener methods below.
     */
    private K4LVideoTrimmerCustom trimmer;
    private ProgressDialog progressDialog;
    private FFmpeg ffmpeg;
    String videoPath;
    LinearLayout editTab;
    LinearLayout actionTab;
    LinearLayout colorTab;
    LinearLayout titleTab;
    LinearLayout audioTab;
    LinearLayout editTabBar;
    LinearLayout actionTabBar;
    LinearLayout colorTabBar;
    LinearLayout titleTabBar;
    LinearLayout audioTabBar;

    private InterstitialAd interstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_main);

        // This has to run before the trimmer setup below, which reads videoPath and skips the
        // whole setup while it is null.
        loadVideoPath();
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        headerImageBack = (ImageView)toolbar.findViewById(R.id.headerimageback);
        titleLabel = (TextView) toolbar.findViewById(R.id.lblTitle);
        saveImage = (ImageView)toolbar.findViewById(R.id.iv_Save);

        headerImageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        saveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // The result carries isSave=true so the activity that started this one can tell a save
            // apart from a plain back.
            Intent output = new Intent();
                output.putExtra("isSave",true);
                setResult(RESULT_OK,output);
            finish();
                // The ad is shown after finish is requested. It appears only if the one created at
                // the last onResume has finished loading, and otherwise nothing is shown.
                showInterstitialAd();

            }
        });
        videoNameView = (TextView)findViewById(R.id.videoname);
        // A TextView only scrolls marquee-ellipsized text while it is selected.
        videoNameView.setSelected(true);
        replaceVideoButton = (TextView)findViewById(R.id.layreplaceVideo);
        // The label shows EditorUtils.outputPath, not the selected input path.
        videoNameView.setText(EditorUtils.outputPath);

        replaceVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, MainAlbumActivity.class);
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.rotate_form_reverse, 0).toBundle();
                // The enter animation is the reverse rotation and the exit animation is 0, meaning
                // none. This screen then finishes, so the album screen replaces it.
                startActivity(intent, bndlanimation);
                finish();
            }
        });
        ffmpeg = FFmpeg.getInstance(this.getApplicationContext());

        trimmer = (K4LVideoTrimmerCustom) findViewById(R.id.timeLine);

        // trimmer is null if the layout has no timeLine view, and videoPath is null if no video
        // was chosen; in either case the trimmer gets no listeners and no video.
        if (trimmer != null && videoPath != null) {
            trimmer.setOnTrimVideoListener(this);
            trimmer.setOnK4LVideoListener(this);
            trimmer.setVideoURI(Uri.parse(videoPath));
            trimmer.setVideoInformationVisibility(true);
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(null);
        // The dialog cannot be dismissed with back, so whatever shows it also has to dismiss it.
        progressDialog.setCancelable(false);


       // This calls into the trimmer, so it must come after findViewById has assigned trimmer.
       setupVideoInfo();

        editTab= (LinearLayout) findViewById(R.id.edit);
        actionTab= (LinearLayout) findViewById(R.id.action);
        colorTab= (LinearLayout) findViewById(R.id.color);
        titleTab= (LinearLayout) findViewById(R.id.title);
        audioTab= (LinearLayout) findViewById(R.id.audio);

        editTabBar= (LinearLayout) findViewById(R.id.edit_tabbar);
        actionTabBar= (LinearLayout) findViewById(R.id.action_tabbar);
        colorTabBar= (LinearLayout) findViewById(R.id.color_tabbar);
        titleTabBar= (LinearLayout) findViewById(R.id.title_tabbar);
        audioTabBar= (LinearLayout) findViewById(R.id.audio_tabbar);

        // Each tab starts its activity with the forward rotation and does not finish this screen,
        // so back from that activity returns here.
        editTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, EditVideoActivity.class);
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.rotate_form, 0).toBundle();
                startActivity(intent, bndlanimation);

            }
        });
        actionTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, ActionVideoActivity.class);
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.rotate_form, 0).toBundle();
                startActivity(intent, bndlanimation);

            }
        });

        colorTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, ColorVideoActivity.class);
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.rotate_form, 0).toBundle();
                startActivity(intent, bndlanimation);

            }
        });

        titleTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, TitleVideoActivity.class);
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.rotate_form, 0).toBundle();
                startActivity(intent, bndlanimation);

            }
        });

        audioTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, AudioVideoActivity.class);
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.rotate_form, 0).toBundle();
                startActivity(intent, bndlanimation);

            }
        });

    }

    private void loadInterstitialAd() {
        // The placement id comes from the inter_fb string resource. A new ad object replaces the
        // previous one on each call.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.inter_fb));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
        // loadAd returns at once, and isAdLoaded stays false until loading completes, which is why
        // showInterstitialAd checks it.
        interstitialAd.loadAd();
    }
    private void showInterstitialAd(){
        // There is no ad before the first onResume, or while loading is still in progress or has
        // failed, and then the call does nothing.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    private void setupVideoInfo(){
        // The underlined string is built only when a video is selected, and the trimmer is asked
        // for the video's height and width in the same branch.
        if (EditorUtils.selectedVideoPath != null) {
            SpannableString content = new SpannableString(EditorUtils.outputPath);
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            trimmer.getHeightWidthOfVideo();
        } else {
            Log.i("vv", "video does not selected...");
        }
    }
    @Override
    public void onTrimReset() {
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
    public void onTrimCancelled() {
        // The trimmer is destroyed before the activity finishes, so its resources are released on
        // cancel.
        trimmer.destroy();
        finish();
    }

    @Override
    public void onTrimError(final String message) {
        // The toast is posted to the UI thread because the trimmer may report errors from another
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }



    @Override
    public void onVideoSaved(final Uri videoFile) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, getString(R.string.video_saved_at, videoFile.getPath()), Toast.LENGTH_SHORT).show();
            }
        });

        Intent intent = new Intent(Intent.ACTION_VIEW, videoFile);
        // setDataAndType sets the URI and the MIME type together, since calling setType alone
        // would clear the data URI set in the constructor.
        intent.setDataAndType(videoFile, "video/mp4");
        startActivity(intent);
        // The player opens on top, and finishing removes this screen, so back from the player
        // skips it.
        finish();

    }


    public void loadVideoPath(){

        videoPath = EditorUtils.selectedVideoPath;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume means a fresh ad is requested after returning from any tab
        // activity.
        loadInterstitialAd();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This has to follow super.onBackPressed, which finishes the activity, so the reverse
        // rotation replaces the default exit transition.
        overridePendingTransition(R.anim.rotate_form_reverse, 0);
    }
}
