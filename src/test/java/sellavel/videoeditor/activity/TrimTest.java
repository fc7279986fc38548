/*
 * Trims a picked camera video. Saving cuts the chosen range into the trim path, makes that path
 * the selected video and finishes with RESULT_OK. The start and end bars cannot pass each other.
 * Cancel finishes without that result, keeps the selection, and writes no trimmed file.
 */
package sellavel.videoeditor.activity;

import android.app.Activity;
import android.widget.SeekBar;

import org.junit.Test;

import sellavel.videoeditor.OnDevice;
import sellavel.videoeditor.R;
import sellavel.videoeditor.helper.EditorUtils;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class TrimTest extends OnDevice {

    private TrimVideoActivity trim;

    private SeekBar bar(int id) {
        return (SeekBar) trim.findViewById(R.id.timeLine).findViewById(id);
    }

    /**
     * Points selectedVideoPath at a new camera video before the screen starts, and returns that
     * path so a test can check it was left unchanged.
     */
    private String picked() throws Exception {
        EditorUtils.selectedVideoPath = video("DCIM/Camera/a.mp4", 4).getPath();
        trim = start(TrimVideoActivity.class);
        return EditorUtils.selectedVideoPath;
    }

    @Test
    public void saveCutsTheRangeIntoTheWorkingCopy() throws Exception {
        picked();
        bar(R.id.trimStart).setProgress(1000);
        bar(R.id.trimEnd).setProgress(3000);
        click(trim, R.id.trimSave);
        waitForFfmpeg();
        assertTrue(trim.isFinishing());
        // Bars at 1000 and 3000 must give a cut of about 2000, within 300.
        assertEquals(2000, length(new File(EditorUtils.trimVideoPath)), 300);
        assertEquals(EditorUtils.trimVideoPath, EditorUtils.selectedVideoPath);
        assertEquals(Activity.RESULT_OK, shadowOf(trim).getResultCode());
    }

    @Test
    public void barsCannotCrossAndCancelReturnsWithoutResult() throws Exception {
        String path = picked();
        bar(R.id.trimEnd).setProgress(3000);
        // A start of 3500 past the end at 3000 is held at 3000, and an end of 500 below the start
        // at 1000 is held at 1000.
        bar(R.id.trimStart).setProgress(3500);
        assertEquals(3000, bar(R.id.trimStart).getProgress());
        bar(R.id.trimStart).setProgress(1000);
        bar(R.id.trimEnd).setProgress(500);
        assertEquals(1000, bar(R.id.trimEnd).getProgress());
        click(trim, R.id.trimCancel);
        assertTrue(trim.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(trim).getResultCode());
        assertEquals(path, EditorUtils.selectedVideoPath);
        assertFalse(new File(EditorUtils.trimVideoPath).exists());
    }
}
