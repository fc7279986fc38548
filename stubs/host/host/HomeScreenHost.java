// Stand-in for launching the app on a device: `mvn -q test -Dtest=HomeScreenHost` opens the home
// screen in Robolectric and prints what it shows.
package host;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sellavel.videoeditor.R;
import sellavel.videoeditor.activity.SplashActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: the home screen with its promoted apps from the app-link server, printed as the
 * texts it shows, one per line. Its name keeps it out of Surefire's default test patterns.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenHost {

    @Test
    public void start() throws InterruptedException {
        Device.setUp(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        RecyclerView appList = (RecyclerView) activity.findViewById(R.id.appList);
        // The list arrives from a background thread, which posts it to the main looper.
        long deadline = System.currentTimeMillis() + 10000;
        while ((appList.getAdapter() == null || appList.getAdapter().getItemCount() == 0) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Laying the screen out makes the RecyclerView bind its rows.
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        shadowOf(Looper.getMainLooper()).idle();
        print(root);
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
