/*
 * Shows the videos found under the app's output folder on external storage in a two-column grid,
 * with a native express ad when a network is available. Storage read permission is confirmed
 * first. loadImages then fills the shared static EditorUtils.videoFiles list, reverses its order
 * and hands that same list to CreationAdapter. Going back always reports RESULT_OK to the caller.
 */
package sellavel.videoeditor.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import sellavel.videoeditor.R;
import sellavel.videoeditor.adapter.CreationAdapter;
import sellavel.videoeditor.helper.EditorUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.File;
import java.util.Collections;

public class MyCreationActivity extends AppCompatActivity {

    Toolbar toolbar;
    ImageView backButton;
    TextView titleLabel;

    RecyclerView imageRecycler;
    TextView noImageLabel;
    CreationAdapter imageAdapter;
    NativeExpressAdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backButton = (ImageView) toolbar.findViewById(R.id.headerimageback);
        titleLabel = (TextView) toolbar.findViewById(R.id.lblTitle);

        // The toolbar arrow goes through onBackPressed, so it also reports RESULT_OK.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        imageRecycler = (RecyclerView) findViewById(R.id.Image_list);
        noImageLabel = (TextView) findViewById(R.id.no_Image_list);
        imageRecycler.setHasFixedSize(true);
        RecyclerView.LayoutManager imageLayoutManager = new GridLayoutManager(this, 2);
        imageRecycler.setLayoutManager(imageLayoutManager);

        adView = (NativeExpressAdView) findViewById(R.id.nadView);
        // The ad is requested only when EditorUtils reports a network; otherwise its view is
        // hidden and no request is made.
        if (EditorUtils.isNetworkAvailable(this)) {
            adView.setVisibility(View.VISIBLE);
            Log.v("robin","fdfdgdf");
            AdRequest adRequest =
                    new AdRequest.Builder()
                            .build();

// Start loading the ad in the background.
            adView.loadAd(adRequest);


        } else {
            adView.setVisibility(View.GONE);
        }
        checkStoragePermission();
    }

    private void checkStoragePermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


            // Request code 1 here is the one matched in onRequestPermissionsResult.
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                loadImages();
            } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        1);
            }
        } else {
            loadImages();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Loads on a grant; on a denial, asks again unless the user chose not to be asked
                // again. An interrupted request delivers empty results.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadImages();
                } else if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            1);
                }
                break;
            default:
                break;
        }
    }

    private void loadImages() {
        // videoFiles is static and shared. Clearing it first stops repeated calls, such as a
        // second permission grant, from appending the same files again.
        EditorUtils.videoFiles.clear();
        EditorUtils.collectVideoFiles(new File(EditorUtils.sdCardPath + "/" + EditorUtils.appFolderName + "/"));
        // Reversed in place, so the grid shows files in the opposite order to the one
        // collectVideoFiles produced.
        Collections.reverse(EditorUtils.videoFiles);
        Log.e("HH", String.valueOf(EditorUtils.videoFiles));
        if (EditorUtils.videoFiles != null && EditorUtils.videoFiles.size() > 0) {
            imageRecycler.setVisibility(View.VISIBLE);
            noImageLabel.setVisibility(View.GONE);
            // The adapter receives the shared list object itself, so later changes to
            // EditorUtils.videoFiles change what it holds.
            imageAdapter = new CreationAdapter(MyCreationActivity.this, EditorUtils.videoFiles);
            imageRecycler.setAdapter(imageAdapter);
            imageAdapter.notifyDataSetChanged();
        } else {
            imageRecycler.setVisibility(View.GONE);
            noImageLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; the result is set and the transition applied before
        // finish closes the screen.
        setResult(RESULT_OK);
        overridePendingTransition(R.anim.rotate_form_reverse, 0);
        finish();
    }
}
