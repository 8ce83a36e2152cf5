/*
 * Robolectric tests for ExitActivity's two paths. With no cached ads.json, setup() alone is
 * expected to finish the activity with RESULT_OK. With a cached list, the activity stays open and
 * shows the listed app's title, and only a tap on the exit view finishes it with RESULT_OK. The
 * second test writes the icon and ads.json before building the activity, since its assertions
 * expect setup() to have read them.
 */
package com.ralrodor.birthday.videos.maker.exitpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.ralrodor.birthday.videos.maker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    @Test
    public void withNoCachedListReturnsOkAtOnce() {
        // setup() runs the activity through create, start and resume, so finishing must already
        // have been requested during those steps.
        ExitActivity activity = Robolectric.buildActivity(ExitActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void cachedListShowsTitlesAndExitReturnsOk() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The cache folder the test fills; ads.json is written into the same folder.
        File dir = new File(context.getExternalFilesDir(null), ".AppStudio/ads");
        dir.mkdirs();
        File icon = new File(dir, "icon_1.png");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            // An 8x8 bitmap saved as PNG makes a real, decodable icon file, whose absolute path
            // goes into local_url.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A single entry under data, so only the first title view is checked.
        String json = "{\"data\":[{\"app_name\":\"Party Cards\",\"app_link\":\"https://apps.example/details?id=party\","
                + "\"local_url\":\"" + icon.getAbsolutePath() + "\",\"app_icon\":\"\",\"version\":1}]}";
        Files.write(new File(dir, "ads.json").toPath(), json.getBytes("UTF-8"));

        ExitActivity activity = Robolectric.buildActivity(ExitActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        assertEquals("Party Cards", ((TextView) activity.findViewById(R.id.app_title_1)).getText().toString());

        // performClick runs the exit view's click listener at once, so the finishing state can be
        // asserted on the next line.
        activity.findViewById(R.id.exit).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
