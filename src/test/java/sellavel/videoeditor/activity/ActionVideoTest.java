/*
 * Runs the action screen's repeat, reverse and speed buttons on a real working copy and checks
 * length and picture after each one. Also checks that a tap while ffmpeg is busy starts nothing,
 * and checks the time formatting shared with ProduceActivity.
 */
package sellavel.videoeditor.activity;

import android.widget.RadioButton;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import org.junit.Test;

import sellavel.videoeditor.OnDevice;
import sellavel.videoeditor.R;

import java.io.File;

import static org.junit.Assert.*;

public class ActionVideoTest extends OnDevice {

    @Test
    public void repeatDoublesReverseFlipsSpeedHalves() throws Exception {
        File working = workingCopy(2);
        // The fade darkens the first 20 frames (2 s at 10 fps). A dark first frame after repeat
        // and a bright one after reverse therefore show that the clip was doubled and then played
        // backwards.
        run("ffmpeg", "-v", "error", "-y", "-i", SDCARD + "/DCIM/Camera/clip.mp4", "-vf", "fade=in:0:20", working.getPath());
        ActionVideoActivity action = start(ActionVideoActivity.class);
        click(action, R.id.repeat);
        waitForFfmpeg();
        // Lengths are compared with 150 ms of slack either way.
        assertEquals(4000, length(working), 150);
        assertTrue(firstFrame(working)[0] < 24);
        click(action, R.id.reverse);
        waitForFfmpeg();
        assertEquals(4000, length(working), 150);
        assertTrue(firstFrame(working)[0] > 100);
        click(action, R.id.speed);
        assertTrue(shown(action, R.id.ll_speed));
        // 2x is already chosen, so done should take the 4 s clip down to 2 s.
        assertTrue(((RadioButton) action.findViewById(R.id.rb2x)).isChecked());
        click(action, R.id.done);
        waitForFfmpeg();
        assertEquals(2000, length(working), 150);
        assertFalse(shown(action, R.id.ll_speed));
        // Speed drops the sound, and repeat joins sound too: it fails and keeps the clip.
        click(action, R.id.repeat);
        waitForFfmpeg();
        assertEquals(2000, length(working), 150);
        assertEquals("Processing failed..", toast());
    }

    @Test
    public void secondCommandWhileOneRunsStartsNothing() throws Exception {
        File working = workingCopy(2);
        ActionVideoActivity action = start(ActionVideoActivity.class);
        click(action, R.id.reverse);
        // Busy-waits up to 10 s until reverse is actually running, so the repeat tap lands while
        // ffmpeg is busy. A length still at 2000 shows that repeat never ran.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!FFmpeg.getInstance(app).isFFmpegCommandRunning()) assertTrue(System.nanoTime() < end);
        click(action, R.id.repeat);
        waitForFfmpeg();
        assertEquals(2000, length(working), 150);
    }

    @Test
    public void formatTimePadsMinutesOnlyWithTheFlagAndPasses59() {
        // Milliseconds are cut down to whole seconds, so 65999 gives 65 s, "1:05". Minutes are not
        // capped at 59: 3661000 gives "61:01", with no hour field.
        assertEquals("01:15", ActionVideoActivity.formatTime(75000, true));
        assertEquals("1:05", ActionVideoActivity.formatTime(65999, false));
        assertEquals("12:00", ActionVideoActivity.formatTime(720000, true));
        assertEquals("61:01", ActionVideoActivity.formatTime(3661000, true));
        assertEquals("01:15", ProduceActivity.formatTime(75000, true));
        assertEquals("1:05", ProduceActivity.formatTime(65999, false));
        assertEquals("12:00", ProduceActivity.formatTime(720000, true));
        assertEquals("61:01", ProduceActivity.formatTime(3661000, true));
    }
}
