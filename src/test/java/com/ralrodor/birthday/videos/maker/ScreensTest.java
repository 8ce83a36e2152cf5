/*
 * Builds the share pager and the video player dialog inside bare FragmentActivity hosts under a
 * plain Application, feeding both with MediaItems made by creation. The pager test opens a
 * three-item LoopingViewPager on one item and finds the page scrolled into view. The player test
 * adds VideoExpandDialog as a fragment and checks the uri its VideoView was given. It then closes
 * the dialog and checks that the fragment and its view are gone.
 */
package com.ralrodor.birthday.videos.maker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.background.VideoExpandDialog;
import app.media.ImagePagerAdapter;
import app.model.MediaItem;

/**
 * The creations and share screens' parts: the share pager and the player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreensTest {

    private static MediaItem creation(long id) {
        MediaItem item = new MediaItem();
        item.setId(id);
        item.setUri("content://media/external/video/media/" + id);
        return item;
    }

    /** MyShareActivity opens its looping pager on the tapped creation: page position + 1. */
    @Test
    public void sharePagerOpensOnTheTappedCreation() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArrayList<MediaItem> creations = new ArrayList<>();
        for (long id = 1; id <= 3; id++) {
            creations.add(creation(id));
        }
        LoopingViewPager pager = new LoopingViewPager(activity);
        // A fixed 400 by 400 size gives the pager's pages real bounds, which the search for the
        // shown page below relies on.
        activity.setContentView(pager, new FrameLayout.LayoutParams(400, 400));
        pager.setAdapter(new ImagePagerAdapter(activity, creations, true));
        // The looping pager keeps a copy of the last item at position 0, so item index 2, the
        // third creation, sits at position 3.
        pager.setCurrentItem(2 + 1);
        shadowOf(getMainLooper()).idle();

        assertEquals(3, pager.getIndicatorCount());
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The shown page is the child whose left edge equals the pager's scroll offset; pages
            // kept alive on either side of it fail this test.
            if (child.getLeft() == pager.getScrollX()) {
                page = child;
            }
        }
        assertNotNull(page);
        // Only the third creation's page carries "Saved image 3", so this proves the pager opened
        // on the tapped item and not on a neighbour.
        assertEquals("Saved image 3", page.findViewById(R.id.preview_image).getContentDescription());
    }

    /** The share screen's player: the framework builds its view, it plays the uri, close pops it. */
    @Test
    public void playerDialogPlaysTheCreationAndClosesOnBack() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoExpandDialog dialog = new VideoExpandDialog();
        Uri uri = Uri.parse(creation(5).getUri());
        dialog.setVideoUri(uri);
        FragmentManager fm = activity.getSupportFragmentManager();
        // The dialog is added as a plain fragment into the content view and put on the back stack,
        // so its layout is inflated into the activity and the close button can pop it.
        fm.beginTransaction().add(android.R.id.content, dialog).addToBackStack("player").commit();
        shadowOf(getMainLooper()).idle();

        VideoView videoView = activity.findViewById(R.id.videoView);
        assertEquals(uri.toString(), shadowOf(videoView).getVideoURIString());

        activity.findViewById(R.id.bt_close).performClick();
        shadowOf(getMainLooper()).idle();
        // Popping the back stack removes the fragment's views, so no VideoView is left to find.
        assertEquals(0, fm.getBackStackEntryCount());
        assertNull(activity.findViewById(R.id.videoView));
    }
}
