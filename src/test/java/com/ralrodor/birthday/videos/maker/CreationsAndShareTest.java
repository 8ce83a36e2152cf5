/*
 * Robolectric tests of the creations list (WallpaperCreations) and the share screen
 * (MyShareActivity). video inserts a video into the fake media store and then sets its bucket and
 * modification time. openCreations builds the list and lets its loads finish, and row returns a
 * laid-out row. The tests check that only the app's bucket is listed, newest first. They also
 * check that a tap starts the share screen with the tapped item and the whole list, that a
 * confirmed delete removes the row and the store entry, and that More sends the shown video
 * through a chooser.
 */
package com.ralrodor.birthday.videos.maker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.model.MediaItem;

/**
 * Managing the creations (the videos of the app's media-store bucket) and sharing one.
 */
@RunWith(RobolectricTestRunner.class)
public class CreationsAndShareTest {

    /** A video in the media store, in the named bucket. */
    private static Uri video(String bucket, String name, long modified) {
        // The insert and the second update are kept separate: the update sets the bucket name and
        // the time after the store has filled in its own values.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/" + bucket + "/");
        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // The fake media store names buckets by the top folder; a device names them by the last.
        ContentValues bucketValues = new ContentValues();
        bucketValues.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, bucket);
        // The tests order videos by this value. For example, one.mp4 at 100 and two.mp4 at 200 are
        // expected at positions 1 and 0.
        bucketValues.put(MediaStore.Video.Media.DATE_MODIFIED, modified);
        resolver.update(uri, bucketValues, null, null);
        return uri;
    }

    /**
     * Each step advances the main looper by 20 ms and sleeps 5 ms of real time, so background
     * threads can post their results. For example, 300 ms gives 15 steps.
     */
    private static void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 20) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    private static WallpaperCreations openCreations() throws InterruptedException {
        WallpaperCreations creations = Robolectric.buildActivity(WallpaperCreations.class).setup().get();
        // 300 ms lets the media query finish and the list lay out its rows before the test reads
        // them.
        settle(300);
        return creations;
    }

    private static View row(WallpaperCreations creations, int position) {
        RecyclerView list = creations.findViewById(R.id.creation_recycle);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out. The tests
        // ask only for positions 0 and 1 of two-item lists.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void creationsListsTheAppsBucketNewestFirstAndATapOpensTheShareScreen() throws Exception {
        Uri older = video("Birthday Video Maker", "one.mp4", 100);
        // This video is the newest of all (300), but it is in another bucket, so it must stay out:
        // the list is expected to hold 2 items.
        video("Camera", "other.mp4", 300);
        Uri newer = video("Birthday Video Maker", "two.mp4", 200);

        WallpaperCreations creations = openCreations();
        RecyclerView list = creations.findViewById(R.id.creation_recycle);
        assertEquals(2, list.getAdapter().getItemCount());
        // Newest first, position 1 is one.mp4 (time 100), the older one.
        row(creations, 1).performClick();

        // The tap is expected to start the share screen for a result. Its extras carry the
        // position, the tapped item under media_object, and the whole list in the shown order
        // under media_objectpaths.
        ShadowActivity.IntentForResult started = shadowOf(creations).getNextStartedActivityForResult();
        assertEquals(MyShareActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.intent.getIntExtra("position", -1));
        MediaItem tapped = started.intent.getParcelableExtra("media_object");
        assertEquals(older.toString(), tapped.getUri());
        ArrayList<MediaItem> all = started.intent.getParcelableArrayListExtra("media_objectpaths");
        assertEquals(newer.toString(), all.get(0).getUri());
    }

    @Test
    public void deletingASelectedCreationTakesItOffTheListAndTheStore() throws Exception {
        video("Birthday Video Maker", "one.mp4", 100);
        Uri newer = video("Birthday Video Maker", "two.mp4", 200);
        WallpaperCreations creations = openCreations();

        // The long click selects the older row (position 1), and delete_pics asks for
        // confirmation. Each settle lets the dialog appear and then lets the deletion post back,
        // before the next step reads its result.
        row(creations, 1).performLongClick();
        creations.findViewById(R.id.delete_pics).performClick();
        settle(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_text).performClick();
        settle(500);

        RecyclerView list = creations.findViewById(R.id.creation_recycle);
        assertEquals(1, list.getAdapter().getItemCount());
        // The whole video table is queried. Only two.mp4 may be left, and it is matched by its id.
        try (Cursor left = creations.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, null, null, null)) {
            assertEquals(1, left.getCount());
            left.moveToFirst();
            assertEquals(ContentUris.parseId(newer), left.getLong(0));
        }
    }

    @Test
    public void moreSharesTheShownCreationAsMp4() throws Exception {
        video("Birthday Video Maker", "one.mp4", 100);
        Uri newer = video("Birthday Video Maker", "two.mp4", 200);
        WallpaperCreations creations = openCreations();
        // Row 0 is two.mp4. The intent this tap started is reused to build the share screen, so
        // the share screen gets the same extras.
        row(creations, 0).performClick();
        Intent open = shadowOf(creations).getNextStartedActivity();

        MyShareActivity share = Robolectric.buildActivity(MyShareActivity.class, open).setup().get();
        settle(300);
        // After 500 ms, More is expected to have started a chooser that wraps an ACTION_SEND of
        // type video/mp4. Its stream is the content URI of the shown video.
        share.findViewById(R.id.more_constraint_layout).performClick();
        settle(500);

        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        assertEquals(newer, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
