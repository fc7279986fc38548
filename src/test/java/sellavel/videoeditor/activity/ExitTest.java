/*
 * Checks the exit screen. Its grid of promoted apps is filled from the app-link server, and
 * tapping an app opens its market page. Yes only finishes the screen, while No returns to the
 * splash screen with clear-top set and then finishes. With no connection the promoted-app block is
 * gone.
 */
package sellavel.videoeditor.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import sellavel.videoeditor.OnDevice;
import sellavel.videoeditor.R;

import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ExitTest extends OnDevice {

    /**
     * The grid's adapter is not yet in place when start returns, so this polls until it is set
     * before any test reads counts or cells.
     */
    private static ExitActivity exit() throws Exception {
        final ExitActivity exit = start(ExitActivity.class);
        final GridView grid = exit.findViewById(R.id.backActivityAppGrid);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter() != null;
            }
        });
        return exit;
    }

    @Test
    public void exitListsServedAppsAndAnswersYesAndNo() throws Exception {
        ExitActivity exit = exit();
        GridView grid = exit.findViewById(R.id.backActivityAppGrid);
        assertTrue(shown(exit, R.id.lin1));
        // The four entries, and the name at position 3, come from the lists that the loopback
        // app-link server reads from its data file.
        assertEquals(4, grid.getCount());
        View cell = grid.getAdapter().getView(3, null, grid);
        assertEquals("Music Cutter", ((TextView) cell.findViewById(R.id.txtname)).getText().toString());
        grid.performItemClick(cell, 3, 3);
        Intent link = nextStarted(exit);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("market://details?id=com.example.cutter", link.getDataString());
        click(exit, R.id.btnYes);
        assertTrue(exit.isFinishing());
        assertNull(nextStarted(exit));

        // A second exit screen is started because the first one is already finishing after Yes.
        exit = exit();
        click(exit, R.id.btnNo);
        Intent home = nextStarted(exit);
        assertEquals(SplashActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(exit.isFinishing());
    }

    @Test
    public void offlineHidesThePromotedApps() throws Exception {
        // A disconnected Wi-Fi network info makes the device look offline before the screen
        // starts.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals(View.GONE, exit().findViewById(R.id.lin1).getVisibility());
    }
}
