/*
 * Robolectric tests of choosing the slideshow's song. Default_music_list_activity lists the
 * bundled ringtones assets, plays a row's song, and on a pick returns RESULT_OK with the position
 * and a copied file. For device songs, FakeMediaStore answers queries for the "media" authority
 * from a cursor that openPartyFolder fills. openPartyFolder then opens FolderListActivity, taps
 * Party, and builds RingtonemakerSongsInFolderActivity from the intent that was started. The
 * fields carry these activities, that intent and one song file from openPartyFolder into the
 * tests.
 */
package com.ralrodor.birthday.videos.maker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import music.Song;

/**
 * Choosing the slideshow's song: from the bundled list (PreviewActivity's request 11) or from the
 * device's folders (request 14).
 */
@RunWith(RobolectricTestRunner.class)
public class MusicListTest {
    Application app;
    FolderListActivity folders;
    ShadowActivity.IntentForResult opened;
    RingtonemakerSongsInFolderActivity songs;
    File cheers;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every media source reports a 3000 ms duration with no preparation delay, so the shadow
        // player can prepare and play any song file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // previewUri is static and outlives a test. nonMp3SongIsRefused expects it to be null, so
        // it is reset before each test.
        RingtonemakerSongsInFolderActivity.previewUri = null;
    }

    /** Lets the bounce animations that the lists act on run to their end. */
    static void settle(Activity activity) {
        // Ten steps of 50 ms make 500 ms in all. The decor view is drawn after each step because
        // view animations advance only when their view is drawn.
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            decor.draw(canvas);
        }
    }

    byte[] asset(String name) throws Exception {
        try (InputStream in = app.getAssets().open("ringtones/" + name)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void bundledSongIsPlayedAndHandedBack() throws Exception {
        // as MusicListAnimationListener starts it: no extras; no audios folder yet
        Default_music_list_activity activity = Robolectric.buildActivity(Default_music_list_activity.class,
                new Intent(app, Default_music_list_activity.class)).setup().get();
        // populateItems lays out the ListView's rows, so getChildAt can reach them.
        ListView list = activity.findViewById(R.id.listView);
        shadowOf(list).populateItems();
        String[] bundled = app.getAssets().list("ringtones");
        // The rows are expected in file-name order, each titled with its file name without ".mp3".
        Arrays.sort(bundled);
        assertEquals(bundled.length, list.getChildCount());
        for (int i = 0; i < bundled.length; i++) {
            assertEquals(bundled[i].replace(".mp3", ""), ((TextView) list.getChildAt(i).findViewById(R.id.textView1)).getText().toString());
        }

        // the row's icon plays the song, a second tap stops it
        Default_music_list_activity.SongAdapter adapter = (Default_music_list_activity.SongAdapter) list.getAdapter();
        // The first tap on the icon of row 2 starts the adapter's player, and a second tap on the
        // same icon stops it.
        list.getChildAt(2).findViewById(R.id.imageView1).performClick();
        assertTrue(adapter.player.isPlaying());
        list.getChildAt(2).findViewById(R.id.imageView1).performClick();
        assertFalse(adapter.player.isPlaying());

        // Picking row 2 is expected to set RESULT_OK, to finish, to set position 2 both in the
        // extra and in PreviewActivity's static field, and to hand back a copy whose bytes equal
        // the asset's.
        list.getChildAt(2).findViewById(R.id.view).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // what PreviewActivity reads back on request 11
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals(2, data.getIntExtra("selectedPosition", 0));
        assertEquals(2, PreviewActivity.selectedAudioPosition);
        File copy = new File(data.getStringExtra("audiopath"));
        assertArrayEquals(asset(bundled[2]), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void aSongThatCannotBeCopiedIsNotHandedBack() throws Exception {
        File audios = new File(StoragePaths.getStorageDirectory(app), "BirthdayVideoMaker/audios");
        audios.getParentFile().mkdirs();
        // Because a plain file sits where the audios folder belongs, the copy has nothing to go
        // into. The result stays RESULT_CANCELED and the activity stays open.
        audios.createNewFile();          // a file where the folder should be
        Default_music_list_activity activity = Robolectric.buildActivity(Default_music_list_activity.class,
                new Intent(app, Default_music_list_activity.class)).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.view).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertFalse(activity.isFinishing());
    }

    /** The media store's audio table as the folder list reads it; no albums. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * These are the columns of the songs cursor that deviceSong fills.
         */
        static final String[] COLUMNS = {"_id", "title", "artist", "album", "_size", "duration", "_display_name", "_data"};
        static MatrixCursor songs;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Any URI whose path ends in "/media" gets the songs cursor. Every other query gets an
            // empty cursor with album columns, so no album is found.
            return uri.getPath().endsWith("/media") ? songs : new MatrixCursor(new String[] {"album", "artist", "album_art"});
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    File deviceSong(String folder, String name, long id) throws Exception {
        // Each song is a copy of the bundled birthday2.mp3 in a cache subfolder, and the tests
        // expect the folder list to be named after that subfolder.
        File file = new File(app.getCacheDir(), folder + "/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), asset("birthday2.mp3"));
        // The title is the name up to the first dot, and the size is a string. The duration of
        // 65000 ms is what shows as "01:05".
        FakeMediaStore.songs.addRow(new Object[] {id, name.substring(0, name.indexOf('.')), "Band", "Album",
                String.valueOf(file.length()), 65000L, name, file.getPath()});
        return file;
    }

    /** Device songs cheers.mp3 and voice.wav in Party, bell.mp3 in Ringtones; the folder list opened on Party. */
    void openPartyFolder() throws Exception {
        // Song.getAllSongs() is static, so it is cleared to keep songs from an earlier test out of
        // the lists.
        Song.getAllSongs().clear();
        FakeMediaStore.songs = new MatrixCursor(FakeMediaStore.COLUMNS);
        cheers = deviceSong("Party", "cheers.mp3", 1);
        deviceSong("Party", "voice.wav", 2);
        deviceSong("Ringtones", "bell.mp3", 3);
        // The provider is registered under "media", the media store's authority, so the folder
        // list's queries reach it.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");

        folders = Robolectric.buildActivity(FolderListActivity.class).setup().get();
        RecyclerView folderList = folders.findViewById(R.id.recyclerview_folders);
        // The idle lets the folder load post its result before the adapter is counted.
        shadowOf(Looper.getMainLooper()).idle();
        // Two folders are expected: Party with cheers and voice, and Ringtones with bell.
        assertEquals(2, folderList.getAdapter().getItemCount());
        // folders in the order their songs come by title: bell, cheers
        assertEquals("Ringtones", ((TextView) folderList.getChildAt(0).findViewById(R.id.folderstitle)).getText().toString());
        View party = folderList.getChildAt(1);
        assertEquals("Party", ((TextView) party.findViewById(R.id.folderstitle)).getText().toString());
        party.findViewById(R.id.folders_main).performClick();
        // The started intent is kept, so the song list can be built from it and its result can be
        // passed back to the folder list later.
        opened = shadowOf(folders).getNextStartedActivityForResult();

        songs = Robolectric.buildActivity(RingtonemakerSongsInFolderActivity.class, opened.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    View songRow(int position) {
        return ((RecyclerView) songs.findViewById(R.id.songs_in_folder_recyclerview)).getChildAt(position);
    }

    @Test
    public void deviceSongIsChosenFromItsFolder() throws Exception {
        openPartyFolder();
        // Party holds cheers.mp3 and voice.wav, so two rows are expected. 65000 ms is 1 minute 5
        // seconds, shown as "01:05".
        assertEquals(2, ((RecyclerView) songs.findViewById(R.id.songs_in_folder_recyclerview)).getChildCount());
        assertEquals("cheers", ((TextView) songRow(0).findViewById(R.id.song_title)).getText().toString());
        assertEquals("01:05", ((TextView) songRow(0).findViewById(R.id.song_time)).getText().toString());

        // Tapping an MP3 row is expected to put its file path in the static previewUri, to set
        // previewRequested, to return RESULT_OK and to finish.
        songRow(0).findViewById(R.id.song_lay).performClick();
        settle(songs);
        assertEquals(cheers.getPath(), RingtonemakerSongsInFolderActivity.previewUri);
        assertTrue(RingtonemakerSongsInFolderActivity.previewRequested);
        assertEquals(Activity.RESULT_OK, shadowOf(songs).getResultCode());
        assertTrue(songs.isFinishing());

        // the folder list passes RESULT_OK on to PreviewActivity's request 14
        shadowOf(folders).receiveResult(opened.intent, Activity.RESULT_OK, null);
        // Once the song list's RESULT_OK comes back, the folder list is expected to set RESULT_OK
        // too and to finish.
        assertEquals(Activity.RESULT_OK, shadowOf(folders).getResultCode());
        assertTrue(folders.isFinishing());
    }

    int shown(Activity activity, int list) {
        return ((RecyclerView) activity.findViewById(list)).getAdapter().getItemCount();
    }

    @Test
    public void searchesListEachMatchOnceAndLeaveTheFolderWhole() throws Exception {
        openPartyFolder();
        EditText search = songs.findViewById(R.id.txt_yourName);
        // "cheers" is in the song's file name and in its title
        search.setText("cheers");
        // "cheers" matches both the title and the file name, yet the song is listed once.
        assertEquals(1, shown(songs, R.id.songs_in_folder_recyclerview));
        // "e" is in both songs, listed in the folder's order
        search.setText("e");
        // Both cheers and voice contain "e", so the filtered list equals the whole list in the
        // same order.
        assertEquals(songs.allSongs, songs.filteredSongs);
        search.setText("qqq");
        // With no match, the text view with id text is shown.
        assertEquals(View.VISIBLE, songs.findViewById(R.id.text).getVisibility());
        songs.onBackPressed();

        // reopened, the folder shows all its songs again
        ((RecyclerView) folders.findViewById(R.id.recyclerview_folders)).getChildAt(1).findViewById(R.id.folders_main).performClick();
        songs = Robolectric.buildActivity(RingtonemakerSongsInFolderActivity.class,
                shadowOf(folders).getNextStartedActivityForResult().intent).setup().get();
        // A new song list, built from the folder list's new intent, shows both songs again after
        // the search in the earlier one.
        assertEquals(2, shown(songs, R.id.songs_in_folder_recyclerview));

        // "e" is in Ringtones' name and in its song bell's, and in Party's songs only
        ((EditText) folders.findViewById(R.id.txt_yourName)).setText("e");
        // Ringtones matches through its name and through bell. Party matches only through cheers
        // and voice, which gives 2 folders.
        assertEquals(2, shown(folders, R.id.recyclerview_folders));
    }

    @Test
    public void playButtonTogglesTheDeviceSong() throws Exception {
        openPartyFolder();
        View play = songRow(0).findViewById(R.id.play_song);
        // The first tap starts the player and tags the button "playing". The settle lets the
        // button's animation run.
        play.performClick();
        settle(songs);
        assertTrue(songs.mediaPlayer.isPlaying());
        assertEquals("playing", play.getTag());

        play.performClick();
        settle(songs);
        assertFalse(songs.mediaPlayer.isPlaying());
        // After the second tap the player has stopped and playingIndex is back to -1.
        assertEquals(-1, songs.playingIndex);
        // The row is fetched again after the adapter rebinds it. Its button is expected to be
        // tagged "paused" and to carry the play_song description.
        play = songRow(0).findViewById(R.id.play_song);
        assertEquals("paused", play.getTag());
        assertEquals(app.getString(R.string.play_song), play.getContentDescription());
    }

    @Test
    public void nonMp3SongIsRefused() throws Exception {
        openPartyFolder();
        // Row 1 is voice.wav. Picking it is expected to show the dialog with the format message,
        // leave previewUri null and keep the list open.
        songRow(1).findViewById(R.id.song_lay).performClick();
        settle(songs);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("WAV format is not supported .we support only MP3 format.",
                ((TextView) dialog.findViewById(R.id.duration_text)).getText().toString());
        assertNull(RingtonemakerSongsInFolderActivity.previewUri);
        assertFalse(songs.isFinishing());
    }

    @Test
    public void editButtonHandsTheSongToTheCutter() throws Exception {
        openPartyFolder();
        // The edit button is expected to start RingtoneEditActivity for a result, with the file
        // path in the editFile extra and previewRequested left false.
        songRow(0).findViewById(R.id.editsong_button).performClick();
        settle(songs);

        ShadowActivity.IntentForResult edit = shadowOf(songs).getNextStartedActivityForResult();
        assertEquals(RingtoneEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(cheers.getPath(), edit.intent.getStringExtra("editFile"));
        assertFalse(RingtonemakerSongsInFolderActivity.previewRequested);
        // the cutter's RESULT_OK closes the song list with RESULT_OK too
        shadowOf(songs).receiveResult(edit.intent, Activity.RESULT_OK, null);
        // When the cutter's result comes back as RESULT_OK, the song list is expected to set
        // RESULT_OK and finish.
        assertEquals(Activity.RESULT_OK, shadowOf(songs).getResultCode());
        assertTrue(songs.isFinishing());
    }
}
