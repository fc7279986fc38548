/*
 * Runs the produce screen three ways. With nothing selected it asks for a video and stays open.
 * With a working copy that is not video, ffmpeg fails and the screen stays open. With a real copy
 * and the preselected sd option, it finishes with RESULT_OK and isMyCreation.
 */
package sellavel.videoeditor.activity;

import android.app.Activity;
import android.widget.RadioButton;

import org.junit.Test;

import sellavel.videoeditor.OnDevice;
import sellavel.videoeditor.R;
import sellavel.videoeditor.helper.EditorUtils;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ProduceTest extends OnDevice {

    @Test
    public void producesSdVideoIntoAppFolderOrAsksForVideo() throws Exception {
        ProduceActivity empty = start(ProduceActivity.class);
        click(empty, R.id.start);
        assertEquals("Select video..", toast());
        assertFalse(empty.isFinishing());

        // Bytes that are not video in the working copy make ffmpeg fail, which must show the
        // failure toast.
        Files.write(workingCopy(1).toPath(), "no video".getBytes());
        ProduceActivity broken = start(ProduceActivity.class);
        click(broken, R.id.start);
        waitForFfmpeg();
        assertEquals("Processing failed..", toast());
        assertFalse(broken.isFinishing());

        workingCopy(2);
        ProduceActivity produce = start(ProduceActivity.class);
        assertTrue(((RadioButton) produce.findViewById(R.id.sd)).isChecked());
        click(produce, R.id.start);
        waitForFfmpeg();
        assertTrue(produce.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(produce).getResultCode());
        assertTrue(shadowOf(produce).getResultIntent().getBooleanExtra("isMyCreation", false));
        // Exactly one regular file must land in VideoEditor; its name ends in final.mp4 and, with
        // sd checked, its frames are 320x240.
        File[] made = new File(EditorUtils.sdCardPath + "/VideoEditor/").listFiles(File::isFile);
        assertEquals(1, made.length);
        assertTrue(made[0].getName().endsWith("final.mp4"));
        assertEquals("320x240", size(made[0]));
    }
}
