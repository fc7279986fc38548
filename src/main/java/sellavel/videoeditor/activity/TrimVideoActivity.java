package sellavel.videoeditor.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import sellavel.videoeditor.R;
import sellavel.videoeditor.helper.EditorUtils;
import sellavel.videoeditor.videotrimmer.K4LVideoTrimmerCustom;
import sellavel.videoeditor.videotrimmer.interfaces.K4LVideoListener;
import sellavel.videoeditor.videotrimmer.interfaces.VideoTrimListener;

/**
 * Trims the picked video. Save writes the chosen range to EditorUtils.trimVideoPath, which then
 * becomes the working copy that the editors and ProduceActivity use; the screen returns RESULT_OK.
 */
public class TrimVideoActivity extends AppCompatActivity implements VideoTrimListener, K4LVideoListener {

    Toolbar toolbar;
    ImageView backButton;
    private K4LVideoTrimmerCustom trimmer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim_video);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backButton = (ImageView) toolbar.findViewById(R.id.headerimageback);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The working copy and its temp file live in the app's temp folder.
        EditorUtils.createFolder(EditorUtils.appFolderName);
        EditorUtils.createFolder(EditorUtils.appFolderName + "/" + EditorUtils.tempFolderName);

        trimmer = (K4LVideoTrimmerCustom) findViewById(R.id.timeLine);
        trimmer.setDestinationPath(EditorUtils.trimVideoPath);
        trimmer.setOnTrimVideoListener(this);
        trimmer.setOnK4LVideoListener(this);
        trimmer.setVideoURI(Uri.parse(EditorUtils.selectedVideoPath));
        trimmer.setVideoInformationVisibility(true);
        trimmer.getHeightWidthOfVideo();
    }

    @Override
    public void onTrimStarted() {
    }

    @Override
    public void onVideoSaved(Uri uri) {
        // From here on every screen works on the trimmed copy.
        EditorUtils.selectedVideoPath = EditorUtils.trimVideoPath;
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onTrimCancelled() {
        // No result is set, so the album sees RESULT_CANCELED and stays open.
        trimmer.destroy();
        finish();
    }

    @Override
    public void onTrimError(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TrimVideoActivity.this, message, Toast.LENGTH_SHORT).show();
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
