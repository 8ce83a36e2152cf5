/*
 * Robolectric tests that open the online backgrounds activity with 4 and 3 as the ratio extras and
 * tap the first tile of its BackgroundFragment grid. Depending on the case, the tests check that a
 * download lands in the app's hidden 4:3 background folder, that a finished activity returns the
 * expected result, or that an offline dialog appears. setUp creates that folder before each test
 * so the tests can write into it and list it. open() starts the activity and drains the main
 * looper, and tile() forces a layout so the grid's view holders exist. The static
 * OnlineBackgroundsActivity.isDownloading flag tells the tests when a download has ended.
 */
package com.ralrodor.birthday.videos.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import app.background.BackgroundFragment;

/**
 * The 4:3 tab of the online backgrounds screen, over the download-server stand-in (stubs/server).
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineBackgroundsTest {

    private File folder;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        folder = new File(StoragePaths.getStorageDirectory(context) + "/BirthdayVideoMaker/.4_3_background/");
        // mkdirs returns false without throwing when the folder already exists, so the setup holds
        // on repeated runs.
        folder.mkdirs();
    }

    @Test
    public void tappingARemoteTileDownloadsItAndMakesItPickable() throws Exception {
        Activity activity = open();

        tile(activity, 0).performClick();
        // Polls at most 200 rounds of 50 ms, about 10 s, while the flag is set. Sleeping gives
        // work on other threads time to finish. Idling the main looper each round runs whatever
        // that work posted back.
        for (int i = 0; i < 200 && OnlineBackgroundsActivity.isDownloading; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        File saved = new File(folder, "4_3_background1.png");
        // File.length() is 0 for a missing file, so this fails both when nothing was saved and
        // when an empty file was written.
        assertTrue(saved.length() > 0);
        // With the file now on disk, the second tap on the same tile picks it instead of
        // downloading again.
        tile(activity, 0).performClick();
        assertResult(activity, 0);
    }

    @Test
    public void aSavedBackgroundBesideAnotherFileIsPickedAtOnce() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(folder, "4_3_background1.png"))) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file that is not a background sits beside the saved one. The tap at position 0 must
        // still pick at once, so the extra file must not shift or block the tile.
        new File(folder, "notes.txt").createNewFile();
        Activity activity = open();

        tile(activity, 0).performClick();
        assertResult(activity, 0);
    }

    @Test
    public void offlineTapShowsTheOfflineDialogAndWritesNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the platform report no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity activity = open();

        tile(activity, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(OnlineBackgroundsActivity.isDownloading);
        // The folder exists from setUp, so list() gives an empty array, not null, when nothing was
        // written.
        assertEquals(0, folder.list().length);
        assertFalse(activity.isFinishing());
    }

    private Activity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineBackgroundsActivity.class)
                .putExtra("xxValue", 4f).putExtra("yyValue", 3f);
        ActivityController<OnlineBackgroundsActivity> controller = Robolectric.buildActivity(OnlineBackgroundsActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The card of the 4:3 grid's tile at position, laid out. */
    private View tile(Activity activity, int position) {
        // Keeps the last BackgroundFragment found. If there is none, grid stays null and getView()
        // throws.
        Fragment grid = null;
        for (Fragment fragment : ((OnlineBackgroundsActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BackgroundFragment) {
                grid = fragment;
            }
        }
        RecyclerView recyclerView = grid.getView().findViewById(R.id.backgroundsView);
        // Robolectric does not lay out windows, so the RecyclerView is measured and laid out by
        // hand at 1080×1920. Without this it creates no view holders, and
        // findViewHolderForAdapterPosition returns null.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 1920);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.anim);
    }

    private void assertResult(Activity activity, int position) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("4:3ratio", result.getStringExtra("fromWhichTab"));
        assertEquals(position, result.getIntExtra("clickPosition", -1));
        assertEquals(4, result.getIntExtra("xxValue", 0));
        assertEquals(3, result.getIntExtra("yyValue", 0));
    }
}
