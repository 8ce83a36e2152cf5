package com.ralrodor.birthday.videos.maker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrodor.birthday.videos.maker.custom_galry_multiple.GalleryActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Picking photos by album in the gallery and ordering them in the grid.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryAndGridTest {

    /** A photo in the media store, in the album of its top folder (the fake store's bucket name). */
    private static Uri photo(String folder, String bucketId, String name, long taken) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, folder + "/");
        values.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
        values.put(MediaStore.Images.Media.DATE_TAKEN, taken);
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Lets the background loads post their results and animations run their course. */
    private static void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 20) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    @Test
    public void picksPhotosFromTwoAlbumsAndNextOpensTheGrid() throws Exception {
        Uri dcim1 = photo("DCIM", "1", "a.jpg", 3000);
        Uri dcim2 = photo("DCIM", "1", "b.jpg", 2000);
        Uri pic = photo("Pictures", "2", "c.jpg", 1000);

        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        settle(500);
        RecyclerView albums = activity.findViewById(R.id.folders_recycler_view);
        RecyclerView grid = activity.findViewById(R.id.gridGallery);
        System.out.println("albums " + albums.getAdapter().getItemCount() + " grid " + grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.grid_relative).performClick();
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.grid_relative).performClick();
        albums.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.folder_back).performClick();
        settle(100);
        System.out.println("grid " + grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.grid_relative).performClick();
        TextView next = activity.findViewById(R.id.textview_photo_counter);
        System.out.println(next.getText());
        next.performClick();
        settle(1000);
        Intent started = shadowOf(activity).getNextStartedActivity();
        System.out.println(started);
        ArrayList<Uri> uris = started.getParcelableArrayListExtra("values");
        assertEquals(Arrays.asList(dcim2, dcim1, pic), uris);
    }
}
