package sellavel.videoeditor.activity;

import android.content.Intent;
import android.widget.SeekBar;

import org.junit.Test;

import sellavel.videoeditor.OnDevice;
import sellavel.videoeditor.R;
import sellavel.videoeditor.helper.EditorUtils;
import sellavel.videoeditor.helper.HorizontalListView;

import java.io.File;

import static org.junit.Assert.*;

public class ColorVideoTest extends OnDevice {

    @Test
    public void effectOverTheRangeIsShownInAViewer() throws Exception {
        File working = workingCopy(3);
        assertTrue(firstFrame(working)[1] > 50);
        ColorVideoActivity color = start(ColorVideoActivity.class);
        ((SeekBar) color.findViewById(R.id.trimStart)).setProgress(1000);
        ((SeekBar) color.findViewById(R.id.trimEnd)).setProgress(2500);
        HorizontalListView strip = color.findViewById(R.id.hlv_Effect);
        assertEquals(15, strip.getChildCount());
        assertTrue(strip.getChildAt(1).performClick());
        waitUntil(color::isFinishing);
        Intent viewer = nextStarted(color);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("video/mp4", viewer.getType());
        File result = new File(viewer.getData().getPath());
        assertEquals(new File(EditorUtils.tempVideoPath), result);
        assertEquals(1500, length(result), 150);
        assertTrue(firstFrame(result)[1] < 4);
    }

    @Test
    public void effectTheHostLacksEndsInAToastAndNoViewer() throws Exception {
        workingCopy(1);
        ColorVideoActivity color = start(ColorVideoActivity.class);
        assertTrue(((HorizontalListView) color.findViewById(R.id.hlv_Effect)).getChildAt(13).performClick());
        waitUntil(() -> toast() != null);
        assertNull(nextStarted(color));
        assertFalse(color.isFinishing());
    }
}
