/*
 * Tests the color screen. Choosing an effect with the range set to 1.0-2.5 s writes that range,
 * with the effect, to tempVideoPath, opens it in a video viewer and finishes the screen. A working
 * copy ffmpeg cannot read ends in a toast, with no viewer and the screen still open.
 */
package sellavel.videoeditor.activity;

import android.content.Intent;
import android.widget.SeekBar;

import org.junit.Test;

import sellavel.videoeditor.OnDevice;
import sellavel.videoeditor.R;
import sellavel.videoeditor.helper.EditorUtils;
import sellavel.videoeditor.helper.HorizontalListView;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;

public class ColorVideoTest extends OnDevice {

    /** Taps the effect over 1.0-2.5 s of the working copy; returns the video the viewer opens on. */
    private static File applied(int effect) throws Exception {
        ColorVideoActivity color = start(ColorVideoActivity.class);
        ((SeekBar) color.findViewById(R.id.trimStart)).setProgress(1000);
        ((SeekBar) color.findViewById(R.id.trimEnd)).setProgress(2500);
        HorizontalListView strip = color.findViewById(R.id.hlv_Effect);
        // The effect strip holds 15 entries, and the test picks one by index.
        assertEquals(15, strip.getChildCount());
        assertTrue(strip.getChildAt(effect).performClick());
        // The screen finishes after starting the viewer, so finishing marks the end of the ffmpeg
        // run.
        waitUntil(color::isFinishing);
        Intent viewer = nextStarted(color);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("video/mp4", viewer.getType());
        File result = new File(viewer.getData().getPath());
        assertEquals(new File(EditorUtils.tempVideoPath), result);
        // 2500 minus 1000 gives 1500 ms, with 150 ms of slack.
        assertEquals(1500, length(result), 150);
        return result;
    }

    @Test
    public void effectOverTheRangeIsShownInAViewer() throws Exception {
        int[] working = firstFrame(workingCopy(3));
        // The colored test picture starts far from grey. Effect 1 must leave it nearly grey, and
        // effect 14 must raise mean luma by more than 20.
        assertTrue(working[1] > 50);
        assertTrue(firstFrame(applied(1))[1] < 4);
        assertTrue(firstFrame(applied(14))[0] > working[0] + 20);
    }

    @Test
    public void workingCopyFfmpegCantReadEndsInAToastAndNoViewer() throws Exception {
        Files.write(workingCopy(1).toPath(), "no video".getBytes());
        ColorVideoActivity color = start(ColorVideoActivity.class);
        assertTrue(((HorizontalListView) color.findViewById(R.id.hlv_Effect)).getChildAt(13).performClick());
        // Waits for the failure toast; no viewer may start and the screen stays open.
        waitUntil(() -> toast() != null);
        assertNull(nextStarted(color));
        assertFalse(color.isFinishing());
    }
}
