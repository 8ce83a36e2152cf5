/*
 * Robolectric tests of the photo picker (GalleryActivity) and of the grid that orders the
 * slideshow (GridBitmaps_Activity). photo inserts an image with a folder, a bucket id and a date
 * taken, openGallery builds the picker and settles it, and row finds a view inside a laid-out list
 * row. Two tests pick photos and check the Next counter, then either the intent that opens the
 * grid or the three-photo minimum. The third test drags within the DynamicGridView. It then checks
 * the order stored in the application and the preview intent with its copied song.
 */
package com.ralrodor.birthday.videos.maker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrodor.birthday.videos.maker.custom_galry_multiple.GalleryActivity;
import com.ralrodor.birthday.videos.maker.dynamicgrid.DynamicGridView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Picking photos by album in the gallery, and ordering them in the grid before the preview.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryAndGridTest {

    /** A photo in the media store; the fake store names its album after the top folder. */
    private static Uri photo(String folder, String bucketId, String name, long taken) {
        // BUCKET_ID groups photos into albums, and DATE_TAKEN orders them inside an album. The
        // returned URI is what the tests compare against the intent extras.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, folder + "/");
        values.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
        values.put(MediaStore.Images.Media.DATE_TAKEN, taken);
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Lets background loads post their results and the buttons' bounce animations end. */
    private static void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 20) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    private static View row(RecyclerView list, int position, int id) {
        // The row must already be laid out. Otherwise findViewHolderForAdapterPosition gives null
        // and this line throws.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static GalleryActivity openGallery() throws InterruptedException {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        settle(300);
        return gallery;
    }

    @Test
    public void picksPhotosFromTwoAlbumsAndNextOpensTheGrid() throws Exception {
        // DCIM (bucket 1) holds a at 3000 and b at 2000, and Pictures (bucket 2) holds c. The
        // gallery opens on the first album, so the grid shows 2 photos.
        Uri a = photo("DCIM", "1", "a.jpg", 3000);
        Uri b = photo("DCIM", "1", "b.jpg", 2000);
        Uri c = photo("Pictures", "2", "c.jpg", 1000);

        GalleryActivity gallery = openGallery();
        RecyclerView albums = gallery.findViewById(R.id.folders_recycler_view);
        RecyclerView grid = gallery.findViewById(R.id.gridGallery);
        assertEquals("DCIM", ((TextView) row(albums, 0, R.id.albumName)).getText().toString());
        assertEquals("Pictures", ((TextView) row(albums, 1, R.id.albumName)).getText().toString());
        assertEquals(2, grid.getAdapter().getItemCount());

        row(grid, 1, R.id.grid_relative).performClick();    // b: newest first
        row(grid, 0, R.id.grid_relative).performClick();    // a
        // folder_back on album row 1 switches the grid to Pictures. After 100 ms of loading, grid
        // position 0 is c.
        row(albums, 1, R.id.folder_back).performClick();
        settle(100);
        row(grid, 0, R.id.grid_relative).performClick();    // c
        TextView next = gallery.findViewById(R.id.textview_photo_counter);
        // The counter adds up picks across both albums: 2 from DCIM and 1 from Pictures make
        // "Next(3)".
        assertEquals("Next(3)", next.getText().toString());

        next.performClick();
        settle(500);
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(GridBitmaps_Activity.class.getName(), started.getComponent().getClassName());
        // The URIs are expected in pick order, b, a, c, not in date order or album order.
        assertEquals(Arrays.asList(b, a, c), started.getParcelableArrayListExtra("values"));
    }

    @Test
    public void removingAPickBelowThreeKeepsTheGalleryOpenWithTheMinimumMessage() throws Exception {
        for (int i = 0; i < 3; i++) {
            // Three photos in one album with DATE_TAKEN 0, 1 and 2, all of which are picked below.
            photo("DCIM", "1", i + ".jpg", i);
        }
        GalleryActivity gallery = openGallery();
        RecyclerView grid = gallery.findViewById(R.id.gridGallery);
        for (int i = 0; i < 3; i++) {
            row(grid, i, R.id.grid_relative).performClick();
        }
        settle(100);
        RecyclerView picked = gallery.findViewById(R.id.selected_items_recycler_view);
        // Tapping an image in the strip of picked photos unpicks it, so the counter drops from 3
        // to 2.
        row(picked, 1, R.id.image).performClick();
        TextView next = gallery.findViewById(R.id.textview_photo_counter);
        assertEquals("Next(2)", next.getText().toString());

        next.performClick();
        settle(500);
        // With fewer than three picks, Next starts no activity. It shows the minimum-selection
        // toast instead.
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertEquals(gallery.getString(R.string.minimum_three_images_selection), ShadowToast.getTextOfLatestToast());
    }

    private static void touch(View grid, int action, View cell) {
        long now = SystemClock.uptimeMillis();
        // The event is placed at the cell's center. getLeft and getTop are relative to the grid,
        // so these coordinates suit the grid's own dispatchTouchEvent. Down time equals event
        // time, and the meta state is 0.
        MotionEvent event = MotionEvent.obtain(now, now, action,
                cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(event);
        // The test is done with the event once it is dispatched, so it goes back to the pool.
        event.recycle();
    }

    @Test
    public void dragInTheGridOrdersTheSlideshowAndDoneOpensThePreviewWithTheSong() throws Exception {
        ArrayList<Uri> picked = new ArrayList<>(Arrays.asList(
                photo("DCIM", "1", "a.jpg", 3), photo("DCIM", "1", "b.jpg", 2), photo("DCIM", "1", "c.jpg", 1)));
        BirthdayVideoMakerApplication app = BirthdayVideoMakerApplication.getInstance();
        // The song is expected to be copied into this audios folder under the storage directory.
        File audios = new File(StoragePaths.getStorageDirectory(app), "BirthdayVideoMaker/audios");
        audios.mkdirs(); // the launcher makes the app's folders at start

        Intent intent = new Intent(app, GridBitmaps_Activity.class).putExtra("values", picked);
        GridBitmaps_Activity arrange = Robolectric.buildActivity(GridBitmaps_Activity.class, intent).setup().get();
        settle(100);
        DynamicGridView grid = arrange.findViewById(R.id.dynamic_grid);
        // The grid's items are path strings. They are read before the drag so the expected order
        // can be built from them.
        String[] shown = {(String) grid.getAdapter().getItem(0), (String) grid.getAdapter().getItem(1),
                (String) grid.getAdapter().getItem(2)};
        // Long press on the first photo, drag it onto the third, lift.
        touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(0));
        // The long-click listener is called directly, after ACTION_DOWN, to start dragging item 0.
        // The move and the lift at the third cell's center drop it there.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(2));
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(2));

        // Done is expected to store the grid's order in the application's selected images and to
        // start the preview. 500 ms lets both happen.
        arrange.findViewById(R.id.toolbardone).performClick();
        settle(500);

        String[] slideshow = new String[app.getSelectedImages().size()];
        for (int i = 0; i < slideshow.length; i++) {
            slideshow[i] = app.getSelectedImages().get(i).getPath();
        }
        // The drop swaps the first and third items: [0, 1, 2] becomes [2, 1, 0]. A move that
        // shifted the others would give [1, 2, 0] instead.
        assertArrayEquals(new String[]{shown[2], shown[1], shown[0]}, slideshow);
        assertEquals(true, new File(shown[0]).getName().startsWith("a")); // the photo's file, as picked

        Intent preview = shadowOf(arrange).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The audio_sample extra is a file path. That file must be in the audios folder and be
        // byte for byte the bundled ringtones/birthday1.mp3.
        File song = new File(preview.getStringExtra("audio_sample"));
        assertEquals(audios, song.getParentFile());
        try (InputStream bundled = app.getAssets().open("ringtones/birthday1.mp3")) {
            assertArrayEquals(bundled.readAllBytes(), Files.readAllBytes(song.toPath()));
        }
    }
}
