/*
 * Drives the song cutter end to end under Robolectric. Each test copies a bundled MP3 into the
 * cache directory and opens RingtoneEditActivity on that path. It then sets the cut with the two
 * seek bars, types a name into the save dialog and clicks save. After the main looper runs the
 * posted work, the tests check the file in the app's audio folder, the static preview path and
 * whether and how the activity finishes. A two-character name is refused with a toast and leaves
 * everything unchanged.
 */
package com.ralrodor.birthday.videos.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/** The song cutter: a part of a bundled MP3 is saved under a name from SaveFileDialog. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneEditTest {
    File song;
    RingtoneEditActivity activity;

    @Before
    public void openEditor() throws Exception {
        // The editor takes a file path in the "editFile" extra, so the asset is copied to a real
        // file that it can open and whose size the first test measures.
        song = new File(RuntimeEnvironment.getApplication().getCacheDir(), "song.mp3");
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("ringtones/birthday1.mp3");
             FileOutputStream out = new FileOutputStream(song)) {
            in.transferTo(out);
        }
        // The preview path is a static field, so it is cleared here; otherwise a cut saved by one
        // test would still be set when the refusal test expects null.
        RingtonemakerSongsInFolderActivity.previewUri = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RingtoneEditActivity.class)
                .putExtra("editFile", song.getPath());
        activity = Robolectric.buildActivity(RingtoneEditActivity.class, intent).setup().get();
    }

    /** Cuts from 1 s to 3 s and saves it under the given name. */
    Dialog cutAndSaveAs(String name) {
        ((SeekBar) activity.findViewById(R.id.cut_start_seek)).setProgress(1000);
        ((SeekBar) activity.findViewById(R.id.cut_end_seek)).setProgress(3000);
        // The bars count milliseconds, so the cut set above runs from 1000 to 3000, two seconds;
        // save opens the naming dialog, which is then taken as the latest dialog shown.
        activity.findViewById(R.id.cut_save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.filename)).setText(name);
        dialog.findViewById(R.id.save).performClick();
        // Saving finishes through work posted to the main looper, and running it here lets callers
        // check the results straight away.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    File audioDir() {
        // Cuts are written to this folder; the tests look for the named file here and, on refusal,
        // expect the folder to be missing or empty.
        return new File(StoragePaths.getStorageDirectory(activity), "BirthdayVideoMaker/audios");
    }

    @Test
    public void cutIsWrittenAndBecomesThePreview() {
        int songMs = ((SeekBar) activity.findViewById(R.id.cut_end_seek)).getMax();
        cutAndSaveAs("party");

        File cut = new File(audioDir(), "party.mp3");
        assertTrue(cut.exists());
        // two seconds of a constant-bitrate song, give or take a frame at each end
        long expected = song.length() * 2000 / songMs;
        assertTrue(cut.length() + " bytes", Math.abs(cut.length() - expected) < expected / 10);
        assertTrue(cut.length() < song.length());
        // Saving makes the new cut the preview, stored as its absolute path, and sets RESULT_OK
        // before the activity finishes.
        assertEquals(cut.getAbsolutePath(), RingtonemakerSongsInFolderActivity.previewUri);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nameUnderThreeCharactersIsRefused() {
        Dialog dialog = cutAndSaveAs("ab");

        // The toast text is matched word for word, spelling included, so rewording the message
        // breaks this check.
        assertEquals("Please Enter Tittle with above 2 characters", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        String[] written = audioDir().list();
        // File.list() returns null when the folder was never created, so both null and an empty
        // array mean nothing was written.
        assertTrue(written == null || written.length == 0);
        assertNull(RingtonemakerSongsInFolderActivity.previewUri);
        assertFalse(activity.isFinishing());
    }
}
