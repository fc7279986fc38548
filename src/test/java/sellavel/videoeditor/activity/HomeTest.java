/*
 * Walks the home screen through its flow. The promoted-app list loads from the app-link server,
 * and a tapped card opens its market page. Start opens the album for a result; a saved album opens
 * the produce screen, and a produced video flagged isMyCreation opens My Creation. Back leads to
 * the exit screen. The second test checks that the screens still work with ad classes that never
 * load an ad.
 */
package sellavel.videoeditor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import sellavel.videoeditor.OnDevice;
import sellavel.videoeditor.R;

import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends OnDevice {

    /**
     * Takes the next activity started for a result, checks its class and request code, and clears
     * the queue so the following check sees only later starts.
     */
    private IntentForResult opened(ShadowActivity home, Class<?> screen, int request) {
        IntentForResult next = home.getNextStartedActivityForResult();
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        assertEquals(request, next.requestCode);
        home.clearNextStartedActivities();
        return next;
    }

    @Test
    public void homeShowsServedAppsAndLeadsThroughTheFlow() throws Exception {
        final SplashActivity home = start(SplashActivity.class);
        final RecyclerView list = home.findViewById(R.id.appList);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        assertEquals(3, list.getAdapter().getItemCount());
        // A RecyclerView binds rows only after measure and layout, so without these there would be
        // no holder for position 1.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 300);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Sketch Book", ((TextView) row.findViewById(R.id.txtName)).getText().toString());
        assertTrue(row.findViewById(R.id.card_view).performClick());
        Intent link = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("market://details?id=com.example.sketch", link.getDataString());

        ShadowActivity shadow = shadowOf(home);
        // The market link was already read, and clearing the queue makes the album start the next
        // one seen.
        shadow.clearNextStartedActivities();
        click(home, R.id.btnStart);
        IntentForResult album = opened(shadow, MainAlbumActivity.class, 1);
        // A cancelled album result must start nothing; only RESULT_OK with isSave true moves on to
        // the produce screen with request code 2.
        shadow.receiveResult(album.intent, Activity.RESULT_CANCELED, null);
        assertNull(nextStarted(home));
        shadow.receiveResult(album.intent, Activity.RESULT_OK, new Intent().putExtra("isSave", true));
        IntentForResult produce = opened(shadow, ProduceActivity.class, 2);
        // None of these three produce results may open My Creation: one has no data, one has data
        // without isMyCreation, and one is a cancel carrying the flag. Only the later OK result
        // with the flag opens it.
        shadow.receiveResult(produce.intent, Activity.RESULT_OK, null);
        shadow.receiveResult(produce.intent, Activity.RESULT_OK, new Intent());
        shadow.receiveResult(produce.intent, Activity.RESULT_CANCELED, new Intent().putExtra("isMyCreation", true));
        assertNull(shadow.getNextStartedActivity());
        shadow.receiveResult(produce.intent, Activity.RESULT_OK, new Intent().putExtra("isMyCreation", true));
        assertEquals(MyCreationActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        click(home, R.id.btnMyCreation);
        assertEquals(MyCreationActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        home.onBackPressed();
        assertEquals(ExitActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void adsThatNeverLoadLeaveTheScreensWorking() throws Exception {
        assertTrue(shown(start(MyCreationActivity.class), R.id.nadView));
        // With no active network info the ad view is hidden; on the default network it is shown
        // even though nothing loads in it.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, start(MyCreationActivity.class).findViewById(R.id.nadView).getVisibility());

        workingCopy(2);
        // Save must still finish with RESULT_OK and isSave even though the interstitial reports
        // isAdLoaded false.
        MainActivity hub = start(MainActivity.class);
        click(hub, R.id.iv_Save);
        assertEquals(Activity.RESULT_OK, shadowOf(hub).getResultCode());
        assertTrue(shadowOf(hub).getResultIntent().getBooleanExtra("isSave", false));
        assertTrue(hub.isFinishing());
    }
}
