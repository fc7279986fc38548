/*
 * Lets the user pick one of fifteen colour and image effects for the video chosen elsewhere, and
 * passes the matching FFmpeg filter string to the trimmer view. onCreate reads the shared path
 * from EditorUtils, registers this activity as the trimmer's trim and video listener, and then
 * fills the icon list before building the adapter on it. A tap on an icon maps its position to a
 * filter string, reads the trimmer's current left and right bounds, and calls applyFilter with
 * EditorUtils.trimVideoPath as input and EditorUtils.tempVideoPath as output. The trim callbacks
 * report results through toasts or by opening the saved file in a viewer.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import sellavel.videoeditor.R;
import sellavel.videoeditor.adapter.EffectAdapter;
import sellavel.videoeditor.helper.EditorUtils;
import sellavel.videoeditor.helper.HorizontalListView;
import sellavel.videoeditor.videotrimmer.K4LVideoTrimmerCustom;
import sellavel.videoeditor.videotrimmer.interfaces.K4LVideoListener;
import sellavel.videoeditor.videotrimmer.interfaces.VideoTrimListener;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import java.util.ArrayList;

public class ColorVideoActivity extends AppCompatActivity implements VideoTrimListener, K4LVideoListener {
    Toolbar toolbar;
    ImageView backButton, saveButton;
    TextView titleLabel;

    String videoPath;
    HorizontalListView effectList;
    EffectAdapter effectAdapter;
    ArrayList<Integer> effectIcons;
    FFmpeg ffmpeg;
    private K4LVideoTrimmerCustom trimmer;
    private long duration, leftPos, rightPos;
    ProgressDialog progressDialog;
    /**
     * Starts equal to the string used for position 0 and for the default case, so it holds that
     * filter until an icon is tapped.
     */
    public String filterCommand = "hue=h=0:s=2.5";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_video);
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
                // The save icon writes no file here; it only opens MainActivity in a new task with
                // the reverse rotation animation.
                Intent mIntent = new Intent(ColorVideoActivity.this, MainActivity.class);
                Bundle animationBundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.rotate_form_reverse, 0).toBundle();
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mIntent, animationBundle);
            }
        });

        ffmpeg = FFmpeg.getInstance(this);

        progressDialog = new ProgressDialog(ColorVideoActivity.this);
        progressDialog.setTitle(null);
        progressDialog.setCancelable(false);

        trimmer = ((K4LVideoTrimmerCustom) findViewById(R.id.timeLine));
        // Listeners and the video URI are set only when both the view and a selected path exist;
        // otherwise the trimmer stays unconfigured.
        if (trimmer != null && videoPath != null) {
            trimmer.setOnTrimVideoListener(this);
            trimmer.setOnK4LVideoListener(this);
            trimmer.setVideoURI(Uri.parse(videoPath));
            trimmer.setVideoInformationVisibility(true);
        }
        showVideoInfo();
        effectList = (HorizontalListView) findViewById(R.id.hlv_Effect);
        // initEffectIcons must come first, because initEffectList passes effectIcons to the
        // adapter constructor and would otherwise hand it null.
        initEffectIcons();
        initEffectList();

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

    private void initEffectIcons() {
        // Order matters: each icon's index is the position that onItemClick maps to a filter, so
        // index 0, the original icon, pairs with case 0.
        effectIcons = new ArrayList<>();
        effectIcons.clear();
        effectIcons.add(R.drawable.original);
        effectIcons.add(R.drawable.bnw);
        effectIcons.add(R.drawable.colorswing);
        effectIcons.add(R.drawable.blur);
        effectIcons.add(R.drawable.negative);
        effectIcons.add(R.drawable.noise);
        effectIcons.add(R.drawable.unsharp);
        effectIcons.add(R.drawable.sharp);
        effectIcons.add(R.drawable.vignette);
        effectIcons.add(R.drawable.oldfilm);
        effectIcons.add(R.drawable.sepia);
        effectIcons.add(R.drawable.redboost);
        effectIcons.add(R.drawable.blue);
        effectIcons.add(R.drawable.contrast);
        effectIcons.add(R.drawable.brightness);
    }

    private void initEffectList() {
        effectAdapter = new EffectAdapter(getApplicationContext(), effectIcons);
        effectList.setAdapter(effectAdapter);
        effectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Marks the tapped icon as selected and redraws the list so the highlight moves to
                // it.
                effectAdapter.setSelectedPosition(position);
                effectAdapter.notifyDataSetChanged();
                // Each position from 0 to 14 picks one FFmpeg video filter string, and any other
                // position falls back to the same string as position 0. For example, position 1
                // sets hue saturation to 0, which removes the colour.
                switch (position) {
                    case 0:
                        filterCommand = "hue=h=0:s=2.5";
                        break;
                    case 1:
                        filterCommand = "hue=h=0:s=0";
                        break;
                    case 2:
                        filterCommand = "hue=H=2*PI*t: s=sin(2*PI*t)+1";
                        break;
                    case 3:
                        filterCommand = "boxblur=2:1:cr=0.5:ar=0.5";
                        break;
                    case 4:
                        filterCommand = "lutyuv=y=negval";
                        break;
                    case 5:
                        filterCommand = "noise=alls=20:allf=t+u";
                        break;
                    case 6:
                        filterCommand = "unsharp=7:7:-2:7:7:-2";
                        break;
                    case 7:
                        filterCommand = "unsharp=luma_msize_x=7:luma_msize_y=7:luma_amount=2.5";
                        break;
                    case 8:
                        filterCommand = "vignette='PI/4+random(1)*PI/50':eval=frame";
                        break;
                    case 9:
                        filterCommand = "hue=h=0:s=-0.4";
                        break;
                    case 10:
                        filterCommand = "hue=h=0.35:s=0.25";
                        break;
                    case 11:
                        filterCommand = "hue=h=-0.05:s=0.20";
                        break;
                    case 12:
                        filterCommand = "hue=h=2.15:s=0.25";
                        break;
                    case 13:
                        // Cases 13 and 14 differ only in the eq filter's contrast and brightness:
                        // 1.5 and 0.0 against 1.0 and 0.125.
                        filterCommand = "eq=gamma=1:contrast=1.5:brightness=0.0:saturation=1.0:gamma_r=1:gamma_g=1.0:gamma_b=1.0";
                        break;
                    case 14:
                        filterCommand = "eq=gamma=1:contrast=1.0:brightness=0.125:saturation=1.0:gamma_r=1:gamma_g=1.0:gamma_b=1.0";
                        break;

                    default:
                        filterCommand = "hue=h=0:s=2.5";
                        break;
                }
                leftPos = trimmer.getLeftPos();
                rightPos = trimmer.getRightPos();
                Log.i("vb", leftPos + "");
                Log.i("vb", rightPos + "");
                // The trimmer's bounds become a start and a length. With left 2000 and right 7000,
                // duration is 5000 in the trimmer's units, and equal bounds give 0. The filter
                // then runs on the trimmed copy, not on videoPath.
                duration = rightPos - leftPos;
                trimmer.applyFilter(EditorUtils.trimVideoPath, leftPos, duration, filterCommand, EditorUtils.tempVideoPath);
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
                Toast.makeText(ColorVideoActivity.this,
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
        // Shows the trimmer's message unchanged, on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ColorVideoActivity.this,
                        msg, Toast.LENGTH_SHORT).show();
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
        // super.onBackPressed() already finishes the activity; overridePendingTransition must
        // follow the finish to replace the default exit animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.rotate_form_reverse, 0);
    }
}
