package com.ralrodor.birthday.videos.maker;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w240dp-h400dp-ldpi")
public class PreviewScratch {
    static void dump(android.view.View v, String ind) {
        if (v.getVisibility() != 0) return;
        System.out.println(ind + v.getClass().getSimpleName() + (v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "") + " " + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }
    static Object f(Object o, String n) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(n); f.setAccessible(true); return f.get(o);
    }
    android.app.Activity cur;
    void settle(long ms) throws Exception {
        long until = System.currentTimeMillis() + ms;
        do { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(5);
            if (cur != null) { android.view.View d = cur.getWindow().getDecorView(); if (d.getWidth() > 0) d.draw(new android.graphics.Canvas(Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888))); }
        } while (System.currentTimeMillis() < until);
    }
    void shot(android.app.Activity a, String name) throws Exception {
        android.view.View decor = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("/work/build/previewrun/" + name + ".png")) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
    public static class Rows extends android.content.ContentProvider {
        static android.content.ContentValues last;
        public boolean onCreate() { return true; }
        public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(android.net.Uri u) { return null; }
        public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { last = v; return android.content.ContentUris.withAppendedId(u, 1); }
        public int delete(android.net.Uri u, String s, String[] a) { return 0; }
        public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }
    @Test
    public void run() throws Exception {
        android.app.Application ctx = RuntimeEnvironment.getApplication();
        BirthdayVideoMakerApplication app = BirthdayVideoMakerApplication.getInstance();
        File dir = ctx.getCacheDir();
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
        File song = new File(dir, "myaudio.mp3");
        try (InputStream in = ctx.getAssets().open("ringtones/birthday1.mp3")) { Files.copy(in, song.toPath()); }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx, android.net.Uri.parse(song.getPath())), new ShadowMediaPlayer.MediaInfo(5000, 0));
        Robolectric.buildContentProvider(Rows.class).create(android.provider.MediaStore.AUTHORITY);
        Intent i = new Intent(ctx, PreviewActivity.class);
        i.putExtra("values", new java.util.ArrayList<String>());
        i.putExtra("audio_sample", song.getPath());
        i.putExtra("swathi", 0);
        ActivityController<PreviewActivity> c = Robolectric.buildActivity(PreviewActivity.class, i).setup();
        PreviewActivity a = c.get();
        cur = a;
        settle(3000);
        shot(a, "preview");
        Object ov = f(a, "effectsOverlay");
        System.out.println("overlay " + ov + " counter=" + f(ov, "frameCounter") + " paused=" + f(ov, "paused") + " mp=" + f(a, "mediaPlayer") + " music=" + app.getBackgroundMusic());
        Object mp = f(a, "mediaPlayer");
        if (mp != null) System.out.println("playing " + ((android.media.MediaPlayer) mp).isPlaying());
        settle(1000);
        System.out.println("counter=" + f(f(a, "effectsOverlay"), "frameCounter") + " progress=" + ((android.widget.SeekBar) f(a, "progressSeekBar")).getProgress());
        for (String step : System.getProperty("steps", "frames").split(",")) {
            String[] kv = step.split(":");
            int btn = a.getResources().getIdentifier(kv[0], "id", a.getPackageName());
            int list = a.getResources().getIdentifier(kv[1], "id", a.getPackageName());
            int pos = Integer.parseInt(kv[2]);
            if (btn != 0) a.findViewById(btn).performClick();
            settle(500);
            androidx.recyclerview.widget.RecyclerView rv = a.findViewById(list);
            System.out.println(step + ": rv children " + rv.getChildCount() + " shown=" + rv.isShown());
            android.view.View item = rv.getChildAt(pos);
            android.view.View iv = item.findViewById(R.id.iv); if (iv == null) iv = item.findViewById(R.id.one);
            (iv != null ? iv : item).performClick();
            settle(3000);
            shot(a, "step_" + kv[0]);
            System.out.println("frameBitmaps n=" + ((java.util.List) f(a, "frameBitmaps")).size() + " isLoading=" + PreviewActivity.isLoading + " bottomPanel children=" + ((android.view.ViewGroup) f(a, "bottomPanel")).getChildCount() + " out=" + PreviewActivity.outputWidth + "x" + PreviewActivity.outputHeight);
        }
        shot(a, "step");
        System.out.println("frameBitmaps n=" + ((java.util.List) f(a, "frameBitmaps")).size() + " isLoading=" + PreviewActivity.isLoading + " bottomPanel children=" + ((android.view.ViewGroup) f(a, "bottomPanel")).getChildCount());
        System.out.println("DONE");
    }
}
