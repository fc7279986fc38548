/*
 * Drives the trimmer inside the edit screen over a working copy. Saving the range 1000 to 2500
 * writes a cut of about 1500 into the VideoEditor folder, opens it in a video/mp4 viewer and
 * finishes. The bars stop at each other, and cancel finishes without starting anything.
 */
package sellavel.videoeditor.videotrimmer;

import android.content.Intent;
import android.widget.SeekBar;

import org.junit.Test;

import sellavel.videoeditor.OnDevice;
import sellavel.videoeditor.R;
import sellavel.videoeditor.activity.EditVideoActivity;
import sellavel.videoeditor.helper.EditorUtils;

import java.io.File;

import static org.junit.Assert.*;

public class TrimmerTest extends OnDevice {

    @Test
    public void saveCutsTheRangeIntoTheAppFolderAndShowsIt() throws Exception {
        workingCopy(3);
        EditVideoActivity edit = start(EditVideoActivity.class);
        ((SeekBar) edit.findViewById(R.id.trimStart)).setProgress(1000);
        ((SeekBar) edit.findViewById(R.id.trimEnd)).setProgress(2500);
        click(edit, R.id.trimSave);
        // Saving completes later, so the test polls until the screen finishes before it reads the
        // viewer intent.
        waitUntil(edit::isFinishing);
        Intent viewer = nextStarted(edit);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("video/mp4", viewer.getType());
        File cut = new File(viewer.getData().getPath());
        assertEquals(new File(EditorUtils.sdCardPath, "VideoEditor"), cut.getParentFile());
        assertEquals(1500, length(cut), 150);
    }

    @Test
    public void barsNeverCrossAndCancelCloses() throws Exception {
        workingCopy(3);
        EditVideoActivity edit = start(EditVideoActivity.class);
        K4LVideoTrimmerCustom trimmer = edit.findViewById(R.id.timeLine);
        // The right position starts at the clip's end, about 3000 for this copy.
        assertEquals(3000, trimmer.getRightPos(), 100);
        ((SeekBar) edit.findViewById(R.id.trimEnd)).setProgress(1000);
        ((SeekBar) edit.findViewById(R.id.trimStart)).setProgress(2000);
        // With the end at 1000, a start of 2000 is held at 1000; with the start there, an end of
        // 500 also stays at 1000.
        assertEquals(1000, trimmer.getLeftPos());
        ((SeekBar) edit.findViewById(R.id.trimEnd)).setProgress(500);
        assertEquals(1000, trimmer.getRightPos());
        click(edit, R.id.trimCancel);
        assertTrue(edit.isFinishing());
        assertNull(nextStarted(edit));
    }
}
