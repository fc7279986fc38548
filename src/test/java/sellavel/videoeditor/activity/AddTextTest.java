/*
 * Checks the add-text dialog's alignment cycle, its refusal of empty text and the result it
 * returns. Also checks that trimBitmap crops to non-transparent pixels and that buildColorList
 * keeps its groups in a fixed order and size.
 */
package sellavel.videoeditor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import sellavel.videoeditor.OnDevice;
import sellavel.videoeditor.R;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AddTextTest extends OnDevice {

    @Test
    public void dialogCyclesGravityRefusesEmptyTextAndReturnsText() {
        // resultBitmap is static and may hold an earlier test's value. Clearing it makes the later
        // assertNull prove that empty text produced no bitmap.
        AddTextActivity.resultBitmap = null;
        AddTextActivity screen = start(AddTextActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText text = dialog.findViewById(R.id.edittext);
        // Each tap moves to the next alignment: right, then left, then back to centre.
        int[] cycle = {Gravity.RIGHT, Gravity.LEFT, Gravity.CENTER_HORIZONTAL};
        for (int gravity : cycle) {
            dialog.findViewById(R.id.iv_gravity).performClick();
            assertEquals(gravity, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        }
        dialog.findViewById(R.id.iv_done).performClick();
        assertEquals("Enter text..", toast());
        assertFalse(screen.isFinishing());
        assertNull(AddTextActivity.resultBitmap);
        text.setText("Title");
        dialog.findViewById(R.id.iv_done).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(dialog.isShowing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void trimBitmapCropsToVisiblePixelsAndColorListKeepsItsOrder() {
        Bitmap bitmap = Bitmap.createBitmap(10, 8, Bitmap.Config.ARGB_8888);
        AddTextActivity screen = new AddTextActivity();
        // A fully transparent bitmap has no visible pixel and yields null.
        assertNull(screen.trimBitmap(bitmap));
        bitmap.setPixel(3, 4, Color.RED);
        // Alpha 1 still counts as visible. The crop spans x 3..7 and y 2..4, so it is 5 by 3, and
        // the red pixel lands at (0, 2).
        bitmap.setPixel(7, 2, 0x01000000);
        Bitmap crop = screen.trimBitmap(bitmap);
        assertEquals(5, crop.getWidth());
        assertEquals(3, crop.getHeight());
        assertEquals(Color.RED, crop.getPixel(0, 2));

        List<?> colors = AddTextActivity.buildColorList();
        // Groups of 19, 57, 38 and 11 give 125 colors. The first group starts and ends with red at
        // 0 and 18, the second starts at 19 and the third at 76. The last eleven run from black at
        // 114 to white at 124.
        assertEquals(19 + 57 + 38 + 11, colors.size());
        assertEquals(Color.RED, colors.get(0));
        assertEquals(Color.RED, colors.get(18));
        assertEquals(AddTextActivity.hsvToColor(0, 0.25F, 1), colors.get(19));
        assertEquals(AddTextActivity.hsvToColor(0, 1, 0.5F), colors.get(76));
        assertEquals(Color.BLACK, colors.get(114));
        assertEquals(Color.WHITE, colors.get(124));
    }
}
