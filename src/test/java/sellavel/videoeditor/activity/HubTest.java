/*
 * Checks the editing hub over a working copy. The hub shows the video's file name, and each of the
 * five tabs starts its editor. Save finishes with RESULT_OK and isSave, and replacing the video
 * opens the album and finishes. The second test opens the hub and every editor with no video
 * prepared and expects none of them to finish at once.
 */
package sellavel.videoeditor.activity;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;

import sellavel.videoeditor.OnDevice;
import sellavel.videoeditor.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HubTest extends OnDevice {

    @Test
    public void hubNamesTheVideoOpensTabsReplacesAndSaves() throws Exception {
        workingCopy(2);
        MainActivity hub = start(MainActivity.class);
        assertEquals("clip.mp4", ((TextView) hub.findViewById(R.id.videoname)).getText().toString());
        // tabs[i] and screens[i] pair by index, and the hub must stay open while each tab starts
        // its editor.
        int[] tabs = {R.id.edit, R.id.action, R.id.color, R.id.title, R.id.audio};
        Class<?>[] screens = {EditVideoActivity.class, ActionVideoActivity.class, ColorVideoActivity.class,
                TitleVideoActivity.class, AudioVideoActivity.class};
        for (int i = 0; i < tabs.length; i++) {
            click(hub, tabs[i]);
            assertEquals(screens[i].getName(), nextStarted(hub).getComponent().getClassName());
        }
        assertFalse(hub.isFinishing());
        click(hub, R.id.iv_Save);
        assertTrue(hub.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(hub).getResultCode());
        assertTrue(shadowOf(hub).getResultIntent().getBooleanExtra("isSave", false));

        // A fresh hub is started because the first one is finishing after save.
        MainActivity other = start(MainActivity.class);
        click(other, R.id.layreplaceVideo);
        assertEquals(MainAlbumActivity.class.getName(), nextStarted(other).getComponent().getClassName());
        assertTrue(other.isFinishing());
    }

    @Test
    public void hubAndEditorsOpenWithNoVideoSelected() {
        assertFalse(start(MainActivity.class).isFinishing());
        assertFalse(start(EditVideoActivity.class).isFinishing());
        assertFalse(start(ActionVideoActivity.class).isFinishing());
        assertFalse(start(ColorVideoActivity.class).isFinishing());
        assertFalse(start(TitleVideoActivity.class).isFinishing());
        assertFalse(start(AudioVideoActivity.class).isFinishing());
    }
}
