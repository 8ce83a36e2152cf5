package com.ralrodor.birthday.videos.maker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import com.ralrodor.birthday.videos.maker.custom_galry_multiple.GalleryActivity;
import com.ralrodor.birthday.videos.maker.exitpage.ExitActivity;

/**
 * The launcher, as the manifest starts it: Start leads to the gallery, Back to the exit page.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /** Start bounces; when the bounce ends, the permission helper runs the action: the gallery opens. */
    @Test
    public void startOpensTheGalleryOnceTheBounceEnds() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        shadow.clearNextStartedActivities();

        activity.findViewById(R.id.start).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent started = shadow.getNextStartedActivity();
        assertNotNull(started);
        assertEquals(GalleryActivity.class.getName(), started.getComponent().getClassName());
    }

    /** Back does not close the launcher: it opens the exit page for result 40. */
    @Test
    public void backOpensTheExitPage() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();

        activity.onBackPressed();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ExitActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(40, started.requestCode);
    }
}
