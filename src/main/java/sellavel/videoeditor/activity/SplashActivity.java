/*
 * Runs the home screen and starts the chain of editing screens. On creation it asks the ffmpeg
 * library to load its binary, binds the two buttons and a horizontal list, and starts loadApps.
 * loadApps fetches the promoted apps on a worker thread into the static lists in EditorUtils, then
 * sets the adapter on the UI thread. onActivityResult leads the album result to ProduceActivity,
 * and a finished produce run to My Creation. Back opens ExitActivity and closes this screen.
 */
package sellavel.videoeditor.activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import sellavel.videoeditor.R;
import sellavel.videoeditor.adapter.AppListAdapter;
import sellavel.videoeditor.helper.EditorUtils;
import sellavel.videoeditor.helper.HttpHelper;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen and launcher: Start opens the album picker, My Creation the produced videos, and a
 * horizontal row shows the promoted apps fetched from the server.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Bound in onCreate. The fields are read later by click listeners and by the UI-thread
     * runnable in loadApps.
     */
    TextView startButton;
    TextView myCreationButton;
    RecyclerView appList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The binary is loaded here, at launch, before any screen runs ffmpeg commands through the
        // same FFmpeg instance. A failure or an unsupported device is only logged, and the screen
        // opens as usual.
        try {
            FFmpeg.getInstance(getApplicationContext()).loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onSuccess() {
                    Log.i("vv", "ffmpeg loaded..");
                }

                @Override
                public void onFailure() {
                    Log.i("vv", "ffmpeg load failed..");
                }
            });
        } catch (FFmpegNotSupportedException e) {
            Log.i("vv", "ffmpeg not supported.." + e.getMessage());
        }

        startButton = (TextView) findViewById(R.id.btnStart);
        myCreationButton = (TextView) findViewById(R.id.btnMyCreation);
        appList = (RecyclerView) findViewById(R.id.appList);
        // Horizontal and not reversed, so the first app from the server sits at the left end of
        // the row.
        appList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SplashActivity.this, MainAlbumActivity.class);
                // The two custom animations play as the album screen enters and this screen
                // leaves.
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.animation1, R.anim.animation2).toBundle();
                // Request 1: the album returns RESULT_OK once the editor hub has saved.
                startActivityForResult(intent, 1, bndlanimation);
            }
        });
        myCreationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SplashActivity.this, MyCreationActivity.class);
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.animation1, R.anim.animation2).toBundle();
                startActivity(intent, bndlanimation);
            }
        });

        // Runs after appList has a layout manager, because the adapter set later needs one to show
        // anything.
        loadApps();
    }

    // Fills the same three parallel lists as ExitActivity (icon link, name, app link) on a
    // background thread, then shows them on the UI thread.
    private void loadApps() {
        // The lists are static and outlive this activity. Without clearing, a second onCreate
        // would append a second copy of every app.
        EditorUtils.appIconList.clear();
        EditorUtils.appNameList.clear();
        EditorUtils.appLinkList.clear();

        // HttpHelper.get blocks until the server answers, so it must not run on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With appCode "videoeditor", the request goes to baseUrl +
                // "app_link/colouring_splash/videoeditor".
                HttpHelper.get("", "app_link/colouring_splash/" + EditorUtils.appCode, false, new HttpHelper.ResponseListener() {
                    @Override
                    public void onSuccess(int statusCode, String body) {
                        try {
                            // The body must be an object with a "data" array, and each entry must
                            // carry the three string keys. A missing key throws, which stops the
                            // loop, keeps the entries already added and sets no adapter.
                            JSONArray apps = new JSONObject(body).getJSONArray("data");
                            for (int i = 0; i < apps.length(); i++) {
                                JSONObject app = apps.getJSONObject(i);
                                EditorUtils.appIconList.add(app.getString("icon_link"));
                                EditorUtils.appNameList.add(app.getString("application_name"));
                                EditorUtils.appLinkList.add(app.getString("application_link"));
                            }
                            // Views may only be touched on the UI thread, and this callback runs
                            // on the worker thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The adapter receives the shared lists themselves, in the
                                    // order links, icons, names.
                                    appList.setAdapter(new AppListAdapter(SplashActivity.this, EditorUtils.appLinkList, EditorUtils.appIconList, EditorUtils.appNameList));
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // On failure the row stays empty.
                    @Override
                    public void onFailure(int statusCode, String body) {
                        Log.i("vv", "apps not loaded.." + statusCode);
                    }
                });
            }
        }).start();
    }

    /**
     * Request 1 (album) with RESULT_OK opens the produce screen as request 2; a finished encode
     * there (isMyCreation) opens My Creation.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK ends the chain, whichever screen returned it.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                startActivityForResult(new Intent(SplashActivity.this, ProduceActivity.class), 2);
            } else if (requestCode == 2) {
                // The null check covers a produce screen that finishes with RESULT_OK but attaches
                // no intent.
                if (data != null && data.getBooleanExtra("isMyCreation", false)) {
                    startActivity(new Intent(SplashActivity.this, MyCreationActivity.class));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The exit screen asks for confirmation; No there starts the home screen again.
        startActivity(new Intent(SplashActivity.this, ExitActivity.class));
        // Finishing keeps the home screen off the back stack behind the exit screen.
        finish();
    }
}
