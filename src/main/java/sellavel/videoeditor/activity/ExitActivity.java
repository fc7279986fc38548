/*
 * Shows an exit screen with yes and no buttons and a grid of linked apps fetched from a server.
 * onCreate empties the three shared lists in EditorUtils, shows or hides a network panel, then
 * either displays the cached lists or starts a background fetch that fills them and displays them.
 * The lists are static and parallel, so index i in each list describes the same app, and the grid
 * adapter and click handler both rely on that.
 */
package sellavel.videoeditor.activity;

import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import sellavel.videoeditor.R;
import sellavel.videoeditor.adapter.VideoGridAdapter;
import sellavel.videoeditor.helper.EditorUtils;
import sellavel.videoeditor.helper.HttpHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends AppCompatActivity {

    LinearLayout networkLayout;
    LinearLayout exitLayout;
    TextView yesButton;
    TextView noButton;
    GridView appGrid;
    boolean exiting=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        networkLayout=(LinearLayout)findViewById(R.id.lin1);

        // Emptying the shared lists first means entries left over from an earlier screen are not
        // shown or duplicated.
        EditorUtils.appIconList.clear();
        EditorUtils.appNameList.clear();
        EditorUtils.appLinkList.clear();
        // The panel is only visible while some network is connected or connecting, and it is
        // checked once here, not on later changes.
        if (isNetworkAvailable()) {
            networkLayout.setVisibility(View.VISIBLE);
        }
        else {
            networkLayout.setVisibility(View.GONE);
        }
        appGrid=(GridView) findViewById(R.id.backActivityAppGrid);
        // The lists were just emptied above, so this takes the fetch path unless something
        // refilled them in between.
        if(EditorUtils.appIconList.size()>0) {
            showExitApps();
        }
        else {
            loadExitApps();
        }
        // The buttons are wired after the grid setup, and they do not wait for the fetch to
        // finish.
        initButtons();

    }

    private void initButtons(){

        exitLayout=(LinearLayout) findViewById(R.id.llConfirmExit);
        yesButton=(TextView) findViewById(R.id.btnYes);
        noButton=(TextView)findViewById(R.id.btnNo);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes closes only this screen, going back to whatever is below it in the task.
                finish();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            // startActivity with an options Bundle and makeCustomAnimation need API 16, hence the
            // annotation.
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {

                Intent intent = new Intent( getApplicationContext(),SplashActivity.class);
                // CLEAR_TOP closes the activities above an existing SplashActivity instance
                // instead of stacking a new one on top of them.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(getApplicationContext(),R.anim.animation1,R.anim.animation2).toBundle();
                startActivity(intent, bndlanimation);
                // Finishing after the start keeps this exit screen out of the back stack.
                finish();
            }
        });
    }
    public boolean isNetworkAvailable(){
        ConnectivityManager cm=(ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo=cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // unavailable.
        return networkInfo !=null && networkInfo.isConnectedOrConnecting();
    }

    // Fetches the list of promoted apps on a background thread and shows it in the grid.
    private  void loadExitApps(){
        // Clearing again before the request means a repeated call replaces the lists rather than
        // appending a second copy.
        EditorUtils.appIconList.clear();
        EditorUtils.appNameList.clear();
        EditorUtils.appLinkList.clear();

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // The request path ends with EditorUtils.appCode, so each app code gets its own
                // list.
                HttpHelper.get("", "app_link/colouring_exit/"+EditorUtils.appCode, false, new HttpHelper.ResponseListener() {

                    @Override
                    public void onSuccess(int statuscode, String Response) {
                        System.out.println("Response-" + Response);
                        System.out.println("Code-" + statuscode);
                        try {
                            JSONObject ob_content = new JSONObject(Response);
                            // The response must be an object whose "data" array holds items with
                            // application_name, application_link and icon_link strings.
                            JSONArray ob_eventlist = ob_content.getJSONArray("data");
                            for (int i = 0; i < ob_eventlist.length(); i++) {
                                JSONObject ob = ob_eventlist.getJSONObject(i);
                                String application_name = ob.getString("application_name");
                                String application_link = ob.getString("application_link");
                                String icon_link = ob.getString("icon_link");
                                System.out.println("photo_url -" + application_name);
                                System.out.println("photo_url -" + application_link);
                                System.out.println("photo_url -" + icon_link);
                                // All three lists are appended in the same step, so they stay the
                                // same length. If a later item lacks a key, the JSONException
                                // skips showExitApps, and the items added so far stay in the
                                // lists.
                                EditorUtils.appIconList.add(icon_link);
                                EditorUtils.appNameList.add(application_name);
                                EditorUtils.appLinkList.add(application_link);

                            }
                            showExitApps();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(int statuscode, String Response) {

                    }
                });
            }
        });
        thread.start();

    }
    private  void showExitApps(){
        final VideoGridAdapter adapter = new VideoGridAdapter(this,EditorUtils.appLinkList,EditorUtils.appIconList,EditorUtils.appNameList);
        // setAdapter is posted to the UI thread because this method is also reached from the fetch
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                appGrid.setAdapter(adapter);
            }
        });

        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The grid position indexes appLinkList, which holds the application_link values.
                String url = EditorUtils.appLinkList.get(position);

                // The link opens through ACTION_VIEW, and if no installed app can handle the URI,
                // startActivity throws ActivityNotFoundException, which becomes a toast.
                Uri uri= Uri.parse(url);
                Intent intent=new Intent(Intent.ACTION_VIEW,uri);
                try{
                    startActivity(intent);
                }
                catch (ActivityNotFoundException e){
                    Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }


            }
        });
    }


}
