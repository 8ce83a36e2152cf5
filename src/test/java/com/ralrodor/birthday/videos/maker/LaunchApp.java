/*
 * launch finds the activity class, builds it through setup, and pumps the main looper for a fixed
 * real time. It then walks the decor view to print its texts and draws it into a PNG. The class's
 * qualifiers fix a 360x640 dp screen at xhdpi, and native graphics mode gives real pixels.
 */
package com.ralrodor.birthday.videos.maker;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: starts the app for a person. Surefire's default includes skip it; run it with
 *   mvn -q test -Dtest=LaunchApp [-Dactivity=com.ralrodor.birthday.videos.maker.exitpage.ExitActivity] [-DsettleMs=1500]
 * It starts the manifest's LAUNCHER activity (or -Dactivity), lets the main looper run for settleMs,
 * prints the visible texts and writes target/screenshots/<Activity>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // An empty property means the package's launcher intent is used. A name that starts with
        // "." gets the package name put in front of it, and any other name is taken as a full
        // class name.
        String name = System.getProperty("activity", "");
        Intent intent = name.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, name.startsWith(".") ? context.getPackageName() + name : name);
        // getLaunchIntentForPackage gives null when no activity is declared with the launcher
        // category.
        if (intent == null) throw new IllegalStateException("no LAUNCHER activity in the manifest");
        // asSubclass throws ClassCastException when the named class is not an Activity.
        Class<? extends Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();

        // The default is 1000 ms. Each round runs every queued main-looper task and then sleeps 20
        // ms of real time, so work on other threads can post back.
        long until = System.currentTimeMillis() + Long.getLong("settleMs", 1000);
        do {                                   // let background work (Rx, Glide, ...) post its results
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < until);
        // One last idle runs whatever was posted during the final sleep.
        shadowOf(getMainLooper()).idle();

        View decor = activity.getWindow().getDecorView();
        System.out.println("Started " + cls.getName() + " with " + intent);
        printTexts(decor, "  ");
        // At xhdpi one dp is 2 px, so a full-screen decor view gives a 720x1280 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative, so it resolves against the working directory. Under Maven that is
        // the project folder.
        File png = new File("target/screenshots/" + cls.getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot " + bitmap.getWidth() + "x" + bitmap.getHeight() + ": " + png.getAbsolutePath());
    }

    /**
     * A view that is not VISIBLE is skipped with all its children. Every non-empty TextView,
     * including its subclasses such as buttons, is printed with its id's entry name when it has
     * one. The indent never grows, so the output stays flat.
     */
    private static void printTexts(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String id = v.getId() == View.NO_ID ? "" : " #" + v.getResources().getResourceEntryName(v.getId());
            System.out.println(indent + v.getClass().getSimpleName() + id + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i), indent);
        }
    }
}
