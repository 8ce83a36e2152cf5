/*
 * Checks that a sticker pack folder on storage becomes a tab in StickersActivity and that tapping
 * its sticker returns the file's path. The test writes an 8 by 8 PNG into the pack folder and
 * starts the activity. It lets background loading finish with idle, then clicks the first grid
 * item and reads the activity's result.
 */
package com.ralrodor.birthday.videos.maker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.GridView;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StickersActivityTest {

    /**
     * Alternates real sleeps with advancing the main looper, so work on other threads gets
     * wall-clock time to finish and its posted results then run. The delay is split over twenty
     * steps: idle(1500) advances 75 ms per step and takes about 400 ms of real time.
     */
    private static void idle(long ms) throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(ms / 20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void installedPackBecomesATabAndAPickedStickerIsReturned() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File pack = new File(StoragePaths.getStorageDirectory(context) + "/BirthdayVideoMaker/.OneBirthdayStickers");
        pack.mkdirs();
        File sticker = new File(pack, "1.png");
        try (FileOutputStream out = new FileOutputStream(sticker)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        StickersActivity activity = Robolectric.buildActivity(StickersActivity.class).setup().get();
        idle(1500);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("BIRTHDAY-1", tabs.getTabAt(0).getText().toString());
        // The installed pack's tab comes first and the download tab last.
        assertEquals("DOWNLOAD", tabs.getTabAt(tabs.getTabCount() - 1).getText().toString());

        GridView grid = activity.findViewById(R.id.sticker_grid);
        assertEquals(1, grid.getAdapter().getCount());
        // The item view is taken straight from the adapter and clicked through its R.id.main
        // child, so the grid never needs to lay it out.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.main).performClick();
        idle(500);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(sticker.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("path"));
    }
}
