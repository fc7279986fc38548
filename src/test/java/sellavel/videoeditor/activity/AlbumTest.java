/*
 * Tests the album screen against videos made on the simulated storage. It checks album rows and
 * their counts, the first album's video rows, the name filter with its empty placeholder, and the
 * chain from a tapped video through trim and edit screens to finishing on save. It also checks the
 * empty-storage and zero-byte cases and the permission request and its answers. Lists are laid out
 * at a fixed size so rows get bound and can be read.
 */
package sellavel.videoeditor.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import sellavel.videoeditor.OnDevice;
import sellavel.videoeditor.R;
import sellavel.videoeditor.helper.EditorUtils;

import java.io.File;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AlbumTest extends OnDevice {

    private static RecyclerView list(Activity activity, int id) {
        View decor = activity.getWindow().getDecorView();
        // Without measure and layout the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null.
        decor.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        return (RecyclerView) activity.findViewById(id);
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    /** The width of the picture that a row's image view shows: its thumbnail's is 96. */
    private static int picture(RecyclerView list, int id) {
        Drawable shown = ((ImageView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(id)).getDrawable();
        // Gives 0 when the image view shows nothing, so a missing thumbnail fails the 96 check
        // instead of throwing.
        return shown == null ? 0 : ((BitmapDrawable) shown).getBitmap().getWidth();
    }

    private static int rows(Activity activity, int id) {
        return list(activity, id).getAdapter().getItemCount();
    }

    @Test
    public void albumsShowTheFirstAlbumsVideosAndFilterByName() throws Exception {
        File a = video("DCIM/Camera/a.mp4", 2);
        video("DCIM/Camera/c.mp4", 1);
        File b = video("Movies/b.mp4", 3);
        MainAlbumActivity album = start(MainAlbumActivity.class);
        RecyclerView albums = list(album, R.id.album_list);
        assertEquals(2, albums.getAdapter().getItemCount());
        // Album order isn't fixed by the test, so later checks branch on whether Camera came
        // first. The video list shows the first album's videos.
        boolean camera = text(albums, 0, R.id.gcTextViewServiceTitle).equals("Camera");
        assertEquals(camera ? "Movies" : "Camera", text(albums, 1, R.id.gcTextViewServiceTitle));
        assertEquals(camera ? "2 Video" : "1 Video", text(albums, 0, R.id.gcTextCounter));
        assertEquals(camera ? "1 Video" : "2 Video", text(albums, 1, R.id.gcTextCounter));
        File first = camera ? a : b;
        RecyclerView videos = list(album, R.id.video_list);
        assertEquals(camera ? 2 : 1, videos.getAdapter().getItemCount());
        assertEquals(first.getName(), text(videos, 0, R.id.filename));
        // Bytes become megabytes rounded to two decimals, e.g. 1572864 bytes gives "1.5 MB".
        assertEquals(Math.round(first.length() / 1048576.0 * 100) / 100.0 + " MB", text(videos, 0, R.id.filesize));
        assertEquals(camera ? "0:02" : "0:03", text(videos, 0, R.id.fileduration));
        assertEquals(96, picture(videos, R.id.thumbImage));
        assertEquals(96, picture(albums, R.id.gcImageViewService));

        click(album, R.id.searchbtn);
        EditText search = (EditText) album.findViewById(R.id.searchedittext);
        // Mixed-case "mOV" matching Movies shows that the filter ignores case. The video list
        // follows the first album that is left.
        search.setText("mOV");
        assertEquals("Movies", text(list(album, R.id.album_list), 0, R.id.gcTextViewServiceTitle));
        assertEquals(1, rows(album, R.id.album_list));
        assertEquals("b.mp4", text(list(album, R.id.video_list), 0, R.id.filename));
        // A name matching nothing empties the list and shows the no-album placeholder.
        search.setText("zzz");
        assertEquals(0, rows(album, R.id.album_list));
        assertTrue(shown(album, R.id.no_album_list));
        // Clearing the search restores both albums and the first album's videos.
        click(album, R.id.clear);
        assertEquals(2, rows(album, R.id.album_list));
        assertFalse(shown(album, R.id.no_album_list));
        assertEquals(first.getName(), text(list(album, R.id.video_list), 0, R.id.filename));
    }

    @Test
    public void tappedVideoIsTrimmedThenEditedAndSaveClosesTheAlbums() throws Exception {
        File a = video("DCIM/Camera/a.mp4", 2);
        MainAlbumActivity album = start(MainAlbumActivity.class);
        list(album, R.id.video_list).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemofvideo).performClick();
        assertEquals(a.getPath(), EditorUtils.selectedVideoPath);
        assertEquals("a.mp4", EditorUtils.outputPath);
        ShadowActivity shadow = shadowOf(album);
        // The trim screen is opened for result with request code 2, and MainActivity later with 3.
        ShadowActivity.IntentForResult trim = shadow.getNextStartedActivityForResult();
        assertEquals(TrimVideoActivity.class.getName(), trim.intent.getComponent().getClassName());
        assertEquals(2, trim.requestCode);
        // A cancelled trim starts nothing further.
        shadow.receiveResult(trim.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivityForResult());
        shadow.receiveResult(trim.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult hub = shadow.getNextStartedActivityForResult();
        assertEquals(MainActivity.class.getName(), hub.intent.getComponent().getClassName());
        assertEquals(3, hub.requestCode);
        // An OK result without isSave leaves the albums open; only isSave true finishes them with
        // RESULT_OK.
        shadow.receiveResult(hub.intent, Activity.RESULT_OK, new Intent());
        assertFalse(album.isFinishing());
        shadow.receiveResult(hub.intent, Activity.RESULT_OK, new Intent().putExtra("isSave", true));
        assertTrue(album.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
    }

    @Test
    public void noAlbumsSurvivesClearAndEmptyVideosAreLeftOut() throws Exception {
        // With no videos at all, opening search and clearing it must still leave the placeholder
        // shown.
        MainAlbumActivity none = start(MainAlbumActivity.class);
        click(none, R.id.searchbtn);
        click(none, R.id.clear);
        assertTrue(shown(none, R.id.no_album_list));

        File empty = new File(SDCARD, "DCIM/Camera/empty.mp4");
        empty.getParentFile().mkdirs();
        // A zero-byte video still gives its folder an album row, but no video row, so the no-video
        // placeholder shows.
        assertTrue(empty.createNewFile());
        MainAlbumActivity album = start(MainAlbumActivity.class);
        assertEquals(1, rows(album, R.id.album_list));
        assertTrue(shown(album, R.id.no_video_list));
    }

    // As the device delivers it: the pending request is cleared first.
    private static void answer(MainAlbumActivity album, String[] permissions, int result) {
        ReflectionHelpers.setField(album, "mHasCurrentPermissionsRequest", false);
        album.onRequestPermissionsResult(22, permissions, new int[]{result});
    }

    @Test
    public void missingPermissionIsAskedForAndTheGrantLoadsAlbums() throws Exception {
        video("Movies/b.mp4", 1);
        String read = Manifest.permission.READ_EXTERNAL_STORAGE;
        // Denying read access makes the screen ask for it on start, with request code 22.
        shadowOf(app).denyPermissions(read);
        MainAlbumActivity album = start(MainAlbumActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(album).getLastRequestedPermission();
        assertEquals(22, request.requestCode);
        assertArrayEquals(new String[]{read}, request.requestedPermissions);
        // No adapter is set until access is granted.
        assertNull(list(album, R.id.album_list).getAdapter());
        // While the rationale may be shown, a denial asks again, so the last request becomes a new
        // object.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(read, true);
        answer(album, request.requestedPermissions, PackageManager.PERMISSION_DENIED);
        ShadowActivity.PermissionsRequest again = shadowOf(album).getLastRequestedPermission();
        assertNotSame(request, again);
        // Denied with "don't ask again", or interrupted: no endless asking, no crash.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(read, false);
        answer(album, request.requestedPermissions, PackageManager.PERMISSION_DENIED);
        album.onRequestPermissionsResult(22, new String[0], new int[0]);
        assertSame(again, shadowOf(album).getLastRequestedPermission());
        shadowOf(app).grantPermissions(read);
        // Granting loads the one album from Movies.
        answer(album, request.requestedPermissions, PackageManager.PERMISSION_GRANTED);
        assertEquals(1, rows(album, R.id.album_list));
    }
}
