package com.ralrodor.birthday.videos.maker;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PreviewScratch {
    @Test
    public void run() throws Exception {
        BirthdayVideoMakerApplication app = BirthdayVideoMakerApplication.getInstance();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        app.clearImages();
        for (int i = 0; i < 3; i++) {
            File f = new File(dir, "p" + i + ".png");
            Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            b.eraseColor(colors[i]);
            try (FileOutputStream out = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
            MediaItem item = new MediaItem();
            item.setPath(f.getPath());
            app.addImage(item);
        }
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class);
        i.putExtra("values", new java.util.ArrayList<String>());
        i.putExtra("audio_sample", "/nonexistent.mp3");
        i.putExtra("swathi", 0);
        ActivityController<PreviewActivity> c = Robolectric.buildActivity(PreviewActivity.class, i).setup();
        PreviewActivity a = c.get();
        long until = System.currentTimeMillis() + Long.getLong("settleMs", 3000);
        do { shadowOf(getMainLooper()).idle(); Thread.sleep(20);} while (System.currentTimeMillis() < until);
        android.view.View decor = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(bitmap));
        File png = new File("/work/build/previewrun/preview.png");
        try (FileOutputStream out = new FileOutputStream(png)) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
        for (String n : new String[]{"frameBitmaps","effectsOverlay","bottomLayout","frames","previewRunnable","allFramesLoaded","isLoading","canvasWidth","mediaPlayer","loadTask","bottomPanel","backgroundContainer","captureLayout"}) {
            java.lang.reflect.Field f = PreviewActivity.class.getDeclaredField(n); f.setAccessible(true);
            Object v = f.get(a);
            String extra = v instanceof android.view.ViewGroup ? " children=" + ((android.view.ViewGroup) v).getChildCount() + " vis=" + ((android.view.View) v).getVisibility()+" size="+((android.view.View) v).getWidth()+"x"+((android.view.View) v).getHeight() : v instanceof java.util.List ? " n=" + ((java.util.List) v).size() : "";
            System.out.println(n + " = " + v + extra);
        }
        System.out.println("out " + PreviewActivity.outputWidth + "x" + PreviewActivity.outputHeight);
        System.out.println("DONE");
    }
}
