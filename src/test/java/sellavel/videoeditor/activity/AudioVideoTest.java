/*
 * Tests the audio screen on a real working copy. A song picked through the media store replaces
 * the sound at the song's sample rate without changing the clip's length, and the fade-in and
 * fade-out switches darken the start and the end. A working copy ffmpeg cannot read is left as it
 * was, with a failure toast.
 */
package sellavel.videoeditor.activity;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.Switch;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import sellavel.videoeditor.OnDevice;
import sellavel.videoeditor.R;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AudioVideoTest extends OnDevice {

    @Test
    public void pickedSongReplacesTheSoundAndFadeInBlacksTheStart() throws Exception {
        File working = workingCopy(2);
        File song = new File(SDCARD, "Music/song.m4a");
        song.getParentFile().mkdirs();
        // The song is 5 s against a 2 s clip, at a 22050 rate. A 22050 rate in the result
        // therefore comes from the song, and a length still near 2000 shows the sound was cut to
        // the video.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=duration=5", "-ar", "22050", song.getPath());
        AudioVideoActivity audio = start(AudioVideoActivity.class);
        click(audio, R.id.background_music);
        ((Switch) audio.findViewById(R.id.b_music)).setChecked(true);
        ShadowActivity.IntentForResult pick = shadowOf(audio).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        assertEquals(1, pick.requestCode);
        // The song is looked up in the simulated media store; the test takes the first column as
        // the row's id.
        Cursor row = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        assertTrue(row.moveToFirst());
        Intent track = new Intent().setData(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row.getLong(0)));
        shadowOf(audio).receiveResult(pick.intent, Activity.RESULT_OK, track);
        waitForFfmpeg();
        assertEquals("22050", new String(new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "a", "-show_entries",
                "stream=sample_rate", "-of", "csv=p=0", working.getPath()).start().getInputStream().readAllBytes()).trim());
        assertEquals(2000, length(working), 200);
        assertFalse(shown(audio, R.id.ll_Audio));

        // The first frame is bright before the fade, so the dark frame afterwards comes from the
        // fade-in.
        assertTrue(firstFrame(working)[0] > 100);
        click(audio, R.id.fade_in);
        ((Switch) audio.findViewById(R.id.fadein)).setChecked(true);
        waitForFfmpeg();
        assertTrue(firstFrame(working)[0] < 24);

        click(audio, R.id.fade_out);
        ((Switch) audio.findViewById(R.id.fadeout)).setChecked(true);
        waitForFfmpeg();
        File end = new File(SDCARD, "end.mp4");
        // -sseof -0.3 decodes only the last 0.3 s, so end.mp4's first frame falls inside the
        // fade-out.
        run("ffmpeg", "-v", "error", "-sseof", "-0.3", "-i", working.getPath(), "-an", end.getPath());
        assertTrue(firstFrame(end)[0] < 64);
        assertEquals(2000, length(working), 200);
    }

    @Test
    public void failedFadeKeepsTheWorkingCopyAndSaysSo() throws Exception {
        File working = workingCopy(1);
        // The working copy becomes text ffmpeg cannot decode, so the fade must fail and leave the
        // bytes untouched.
        Files.write(working.toPath(), "no video".getBytes());
        AudioVideoActivity audio = start(AudioVideoActivity.class);
        click(audio, R.id.fade_in);
        ((Switch) audio.findViewById(R.id.fadein)).setChecked(true);
        waitForFfmpeg();
        assertEquals("no video", new String(Files.readAllBytes(working.toPath())));
        assertEquals("Processing failed..", toast());
    }
}
