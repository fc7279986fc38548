/*
 * Drives the edit screen against a working copy on the device's storage and checks what ffmpeg
 * leaves in that copy. The first test flips the copy horizontally and expects the frame to stay
 * 160x120 while the sampled frame changes. It then rotates the copy and expects the sides to swap.
 * The second test writes bytes that are not video and expects the copy to be left untouched, with
 * a failure toast.
 */
package sellavel.videoeditor.activity;

import android.widget.RadioGroup;

import org.junit.Test;

import sellavel.videoeditor.OnDevice;
import sellavel.videoeditor.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class EditVideoTest extends OnDevice {

    @Test
    public void flipMirrorsAndRotate90TurnsTheWorkingCopy() throws Exception {
        File working = workingCopy(2);
        byte[] before = frame(working);
        EditVideoActivity edit = start(EditVideoActivity.class);
        click(edit, R.id.filp);
        ((RadioGroup) edit.findViewById(R.id.myRadioGroup1)).check(R.id.horizontally);
        click(edit, R.id.done);
        waitForFfmpeg();
        assertEquals("160x120", size(working));
        assertFalse(Arrays.equals(before, frame(working)));
        assertFalse(shown(edit, R.id.item));
        click(edit, R.id.rotate);
        click(edit, R.id.done1);
        waitForFfmpeg();
        // Rotating a quarter turn swaps width and height, so 160x120 becomes 120x160.
        assertEquals("120x160", size(working));
    }

    @Test
    public void failedFlipKeepsTheWorkingCopyAndSaysSo() throws Exception {
        File working = workingCopy(1);
        Files.write(working.toPath(), "no video".getBytes());
        EditVideoActivity edit = start(EditVideoActivity.class);
        click(edit, R.id.filp);
        click(edit, R.id.done);
        waitForFfmpeg();
        assertEquals("no video", new String(Files.readAllBytes(working.toPath())));
        assertEquals("Processing failed..", toast());
    }
}
