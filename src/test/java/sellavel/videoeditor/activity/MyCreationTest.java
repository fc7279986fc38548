/*
 * Covers the My Creation screens. The grid shows a placeholder when the app folder holds no video,
 * lists only the video written under VideoEditor, and opens it full screen by its path. The
 * full-screen screen sets a wallpaper from the video, shares the file, and keeps or deletes it
 * depending on the dialog's answer. After a storage denial, no new permission request is made.
 */
package sellavel.videoeditor.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import host.WallpaperShadow;

import sellavel.videoeditor.OnDevice;
import sellavel.videoeditor.R;
import sellavel.videoeditor.helper.EditorUtils;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MyCreationTest extends OnDevice {

    @Test
    public void gridListsAppFolderVideosAndOpensOneFullScreen() throws Exception {
        assertTrue(shown(start(MyCreationActivity.class), R.id.no_Image_list));

        // The working copy is made as well, yet the grid must hold just one item: the video
        // written under VideoEditor.
        workingCopy(1);
        File made = video("VideoEditor/made.mp4", 1);
        MyCreationActivity screen = start(MyCreationActivity.class);
        assertFalse(shown(screen, R.id.no_Image_list));
        RecyclerView grid = screen.findViewById(R.id.Image_list);
        View decor = screen.getWindow().getDecorView();
        // The decor view is measured and laid out at 480 by 800 so the grid binds its row and the
        // click below can find itemofframe.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        assertEquals(1, grid.getAdapter().getItemCount());
        click(screen, R.id.itemofframe);
        Intent open = nextStarted(screen);
        // videoFiles is a static list, so it is emptied before any assert can fail, which keeps
        // this run's entry out of later tests.
        EditorUtils.videoFiles.clear();
        assertEquals(MyCreationFullScreenActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(made.getPath(), open.getStringExtra("video"));
    }

    @Test
    public void fullScreenSetsWallpaperSharesKeepsOrDeletesTheVideo() throws Exception {
        File made = video("VideoEditor/made.mp4", 1);
        MyCreationFullScreenActivity screen = fullScreen(made);
        click(screen, R.id.btnSetWallpaper);
        assertEquals("Wallpaper Set", toast());
        assertEquals(160, WallpaperShadow.wallpaper.getWidth());
        assertEquals(120, WallpaperShadow.wallpaper.getHeight());
        click(screen, R.id.tv_more);
        Intent chooser = nextStarted(screen);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(made), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(EditorUtils.appName));

        // Negative keeps the file and positive deletes it. The screen finishes after either
        // answer, which is why a new full-screen screen is built for the second one.
        answer(screen, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(made.exists());
        answer(fullScreen(made), DialogInterface.BUTTON_POSITIVE);
        assertFalse(made.exists());

        File broken = new File(SDCARD, "VideoEditor/broken.mp4");
        java.nio.file.Files.write(broken.toPath(), "no video".getBytes());
        click(fullScreen(broken), R.id.btnSetWallpaper);
        assertEquals("Failed to set wallpaper", toast());
    }

    @Test
    public void storageDeniedForGoodIsNotAskedForAgain() {
        String read = Manifest.permission.READ_EXTERNAL_STORAGE;
        shadowOf(app).denyPermissions(read);
        MyCreationActivity screen = start(MyCreationActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        // Activity refuses a second permission request while mHasCurrentPermissionsRequest is set.
        // Clearing it means any new request would reach the shadow, so getting the same request
        // object back shows none was made.
        ReflectionHelpers.setField(screen, "mHasCurrentPermissionsRequest", false);
        screen.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        screen.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertSame(request, shadowOf(screen).getLastRequestedPermission());
    }

    private static MyCreationFullScreenActivity fullScreen(File video) {
        Intent intent = new Intent().putExtra("video", video.getPath());
        return Robolectric.buildActivity(MyCreationFullScreenActivity.class, intent).setup().get();
    }

    private static void answer(MyCreationFullScreenActivity screen, int button) {
        click(screen, R.id.btnDelete);
        // Takes the delete confirmation from the latest dialog, presses the given button, and
        // idles the main looper so that work the button posts runs before the finishing check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
