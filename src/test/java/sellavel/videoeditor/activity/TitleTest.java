/*
 * Lays a title over the working copy. Tapping add text opens the text screen with request code 1,
 * and an OK result makes the title screen put the text bitmap over the video with ffmpeg. The
 * sampled frame must change while the length stays within 100 of the original.
 */
package sellavel.videoeditor.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import sellavel.videoeditor.OnDevice;
import sellavel.videoeditor.R;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class TitleTest extends OnDevice {

    @Test
    public void addedTextIsLaidOverTheWorkingCopy() throws Exception {
        File working = workingCopy(2);
        int before = length(working);
        byte[] frame = frame(working);
        TitleVideoActivity title = start(TitleVideoActivity.class);
        click(title, R.id.addText);
        IntentForResult next = shadowOf(title).getNextStartedActivityForResult();
        assertEquals(AddTextActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(1, next.requestCode);
        Bitmap text = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        text.eraseColor(Color.RED);
        // The bitmap is taken from a static field rather than from the intent, so it is set before
        // the result and cleared afterwards so it does not carry into other tests.
        AddTextActivity.resultBitmap = text;
        shadowOf(title).receiveResult(next.intent, Activity.RESULT_OK, null);
        AddTextActivity.resultBitmap = null;
        waitForFfmpeg();
        assertFalse(Arrays.equals(frame, frame(working)));
        assertEquals(before, length(working), 100);
    }
}
