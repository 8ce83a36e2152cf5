package com.ralrodor.birthday.videos.maker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.model.MediaItem;

import com.ralrodor.birthday.videos.maker.textStickerView.StickerViewString;

/**
 * The slideshow preview, started as GridBitmaps_Activity starts it: three photos (red, green, blue)
 * in the application's list and the copied song as "audio_sample". A small screen keeps the
 * frames small. Robolectric does not draw windows, so the tests draw the screen as a display
 * would, which is what moves the preview (VideoPreviewView redraws itself frame by frame).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w240dp-h400dp-ldpi")
public class PreviewActivityTest {

    /**
     * MediaStore as Android 11 and later keep it for an app: a row may name the file it wrote in
     * "_data" (Robolectric's own fake refuses that column, as Android 10 did).
     */
    public static class MediaStoreRows extends ContentProvider {
        static ContentValues inserted;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            inserted = values;
            return ContentUris.withAppendedId(uri, 1);
        }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private PreviewActivity activity;
    private File song;

    @Before
    public void startPreview() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        BirthdayVideoMakerApplication app = BirthdayVideoMakerApplication.getInstance();
        app.clearImages();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < colors.length; i++) {
            File file = new File(context.getCacheDir(), "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                solid(64, 48, colors[i]).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            com.ralrodor.birthday.videos.maker.MediaItem item = new com.ralrodor.birthday.videos.maker.MediaItem();
            item.setPath(file.getPath());
            app.addImage(item);
        }
        song = new File(context.getCacheDir(), "myaudio.mp3");
        try (InputStream in = context.getAssets().open("ringtones/birthday1.mp3")) {
            Files.copy(in, song.toPath());
        }
        // The player of the platform here knows a file once told its length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(9000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(song.getPath())),
                new ShadowMediaPlayer.MediaInfo(9000, 0));
        Robolectric.buildContentProvider(MediaStoreRows.class).create(MediaStore.AUTHORITY);

        Intent intent = new Intent(context, PreviewActivity.class);
        intent.putExtra("values", new ArrayList<String>());
        intent.putExtra("audio_sample", song.getPath());
        intent.putExtra("swathi", 0);
        activity = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        // Ready once the preview view is in place and seeking is on again.
        ViewGroup panel = activity.findViewById(R.id.center_layout);
        View seekBar = activity.findViewById(R.id.sbPlayTime);
        runUntil(() -> panel.getChildCount() > 0 && seekBar.isEnabled(), false);
    }

    private static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Runs the main looper in 20 ms steps, drawing the screen each step if asked, until done (at most 20 s). */
    private void runUntil(BooleanSupplier done, boolean draw) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            if (draw) {
                drawn(activity.getWindow().getDecorView());
            }
            Thread.sleep(5);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private View preview() {
        return ((ViewGroup) activity.findViewById(R.id.center_layout)).getChildAt(0);
    }

    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                n += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return n;
    }

    private Bitmap firstFrame() {
        assertEquals(3, activity.frameBitmaps.size());
        return activity.frameBitmaps.get(0);
    }

    /** The preview shows the first photo first, then plays on with the song. */
    @Test
    public void showsTheFirstPhotoAndPlaysTheSong() throws Exception {
        View preview = preview();
        assertTrue(preview instanceof VideoPreviewView);
        Bitmap first = drawn(preview);
        assertEquals(Color.RED, first.getPixel(first.getWidth() / 2, first.getHeight() / 2));

        assertEquals(song.getPath(), BirthdayVideoMakerApplication.getInstance().getBackgroundMusic().path);
        runUntil(() -> activity.mediaPlayer != null && activity.mediaPlayer.isPlaying(), true);
        runUntil(() -> drawn(preview).getPixel(preview.getWidth() / 2, preview.getHeight() / 2) == Color.GREEN, true);
    }

    /** Save records the slideshow into the videos folder, registers it and opens the share screen. */
    @Test
    public void saveExportsTheVideoAndOpensTheShareScreen() throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.toolbarCreateVideo).performClick();
        runUntil(() -> shadow.peekNextStartedActivity() != null, true);

        Intent share = shadow.getNextStartedActivity();
        assertEquals(MyShareActivity.class.getName(), share.getComponent().getClassName());
        String path = ((MediaItem) share.getParcelableExtra("media_object")).getPath();
        File video = new File(path);
        assertEquals(StoragePaths.videoDirectory, video.getParentFile());
        assertTrue(video.getName().endsWith(".mp4"));
        assertEquals(path, MediaStoreRows.inserted.getAsString("_data"));

        MP4Demuxer movie = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(video));
        DemuxerTrackMeta meta = movie.getVideoTrack().getMeta();
        assertEquals(2 * 30, meta.getTotalFrames());
        assertEquals(PreviewActivity.outputWidth, meta.getVideoCodecMeta().getSize().getWidth());
        assertEquals(PreviewActivity.outputHeight, meta.getVideoCodecMeta().getSize().getHeight());
        assertEquals(1, movie.getAudioTracks().size());
        assertTrue(activity.isFinishing());
    }

    /** A transition tapped in the strip becomes the slideshow's, played by the view of its type. */
    @Test
    public void theTransitionTappedInTheStripIsPlayed() throws Exception {
        RecyclerView strip = activity.findViewById(R.id.rvPreviewThemes1);
        strip.getChildAt(1).performClick();

        assertEquals(TransitionPreset.PIN_WHEEL, BirthdayVideoMakerApplication.transition);
        View preview = preview();
        assertTrue(preview instanceof VideoExportView);
        // Halfway through the first change, the pin wheel shows the green photo in its blades.
        runUntil(() -> {
            if (preview.getWidth() == 0) {
                return false;
            }
            Bitmap frame = drawn(preview);
            return count(frame, Color.GREEN) > 0 && count(frame, Color.RED) > 0;
        }, true);
    }

    /** A frame picked in the frames panel is drawn over every photo of the rebuilt slideshow. */
    @Test
    public void aPickedFrameIsDrawnOverEveryPhoto() throws Exception {
        activity.findViewById(R.id.frames).performClick();
        RecyclerView strip = activity.findViewById(R.id.frames_scroll);
        runUntil(() -> strip.getChildCount() > 1, false);
        // The pick shows the sticker layer that every photo captures. A device lays it out while
        // the task decodes the first photo; here the main looper waits for the test, so the task
        // waits behind a gate until the layer is laid out.
        CountDownLatch laidOut = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                laidOut.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        strip.getChildAt(1).findViewById(R.id.iv).performClick();
        assertTrue("the photos are drawn again", PreviewActivity.isLoading);
        View layer = activity.findViewById(R.id.sticker_capture);
        runUntil(() -> layer.getWidth() > 0, false);
        laidOut.countDown();
        runUntil(() -> !PreviewActivity.isLoading, true);

        Bitmap border = ((BitmapDrawable) activity.getDrawable(StoragePaths.frameResIds[1])).getBitmap();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        assertEquals(3, activity.frameBitmaps.size());
        for (int i = 0; i < 3; i++) {
            Bitmap frame = activity.frameBitmaps.get(i);
            assertEquals(border.getPixel(0, 0), frame.getPixel(0, 0));
            assertEquals(colors[i], frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
        }
    }

    /** A sticker from the stickers screen and a typed text are drawn into the photos once played. */
    @Test
    public void stickersAndTextAreDrawnIntoThePhotos() throws Exception {
        File sticker = new File(activity.getCacheDir(), "sticker.png");
        try (FileOutputStream out = new FileOutputStream(sticker)) {
            solid(40, 40, Color.MAGENTA).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.more_stickers).performClick();
        ShadowActivity.IntentForResult stickers = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(StickersActivity.class.getName(), stickers.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(stickers.intent, Activity.RESULT_OK, new Intent()
                .putExtra("fromWhichTab", "stickers").putExtra("clickPosition", 0).putExtra("path", sticker.getPath()));

        activity.findViewById(R.id.text).performClick();
        Dialog textPanel = activity.dialog;
        ((EditText) textPanel.findViewById(R.id.et_text)).setText("Happy");
        textPanel.findViewById(R.id.done).performClick();
        StickerViewString texts = activity.findViewById(R.id.sticker_layout);
        runUntil(() -> texts.getStickerCount() == 1, false);

        activity.findViewById(R.id.ivVideoReplay).performClick();
        assertTrue("the photos are drawn again", PreviewActivity.isLoading);
        runUntil(() -> !PreviewActivity.isLoading, true);
        Bitmap frame = firstFrame();
        assertTrue(count(frame, Color.MAGENTA) > 0);
        int light = 0;
        for (int y = 0; y < frame.getHeight(); y++) {
            for (int x = 0; x < frame.getWidth(); x++) {
                int p = frame.getPixel(x, y);
                light += Color.green(p) > 128 && Color.blue(p) > 128 ? 1 : 0;
            }
        }
        assertTrue("the white text over the red photo", light > 0);
    }
}
