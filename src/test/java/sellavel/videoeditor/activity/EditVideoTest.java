package sellavel.videoeditor.activity;

import org.junit.Test;

import sellavel.videoeditor.OnDevice;
import sellavel.videoeditor.R;

import java.io.File;

import static org.junit.Assert.assertEquals;

public class EditVideoTest extends OnDevice {

    @Test
    public void rotate90TurnsTheWorkingCopy() throws Exception {
        File working = workingCopy(2);
        EditVideoActivity edit = start(EditVideoActivity.class);
        click(edit, R.id.rotate);
        click(edit, R.id.done1);
        waitForFfmpeg();
        assertEquals("120x160", size(working));
    }
}
