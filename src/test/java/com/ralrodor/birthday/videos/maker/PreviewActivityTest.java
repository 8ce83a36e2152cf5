package com.ralrodor.birthday.videos.maker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.background.BackgroundDownloadFragment;
import app.background.BackgroundFramesFragment2;
import app.background.BackgroundPickerFragment2;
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

    private interface Step {
        void run() throws Exception;
    }

    /**
     * Runs a step that draws the photos again, to its end. The drawing captures the sticker layer,
     * which a device lays out while the first photo is decoded; here the main looper waits for the
     * test, so the drawing waits behind a gate until the layer is laid out.
     */
    private void render(Step step) throws Exception {
        CountDownLatch laidOut = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                laidOut.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        step.run();
        assertTrue("the photos are drawn again", PreviewActivity.isLoading);
        View layer = activity.findViewById(R.id.sticker_capture);
        runUntil(() -> layer.getWidth() > 0, false);
        laidOut.countDown();
        runUntil(() -> !PreviewActivity.isLoading, true);
    }

    /** Each photo in the middle of its frame, under the frame's border. */
    private void assertFramed(Bitmap border) {
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        assertEquals(3, activity.frameBitmaps.size());
        for (int i = 0; i < 3; i++) {
            Bitmap frame = activity.frameBitmaps.get(i);
            assertEquals(border.getPixel(0, 0), frame.getPixel(0, 0));
            assertEquals(colors[i], frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
        }
    }

    private void assertFramed(int frameResId) {
        assertFramed(((BitmapDrawable) activity.getDrawable(frameResId)).getBitmap());
    }

    /** Picks the 3:4 ratio in the Ratio panel and waits for the photos to be drawn at it. */
    private void chooseRatio3x4() throws Exception {
        activity.findViewById(R.id.ratio).performClick();
        RecyclerView ratios = activity.findViewById(R.id.ratio_recycler);
        ratios.scrollToPosition(3);
        runUntil(() -> ratios.findViewHolderForAdapterPosition(3) != null, false);
        render(() -> {
            ratios.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.one).performClick();
            runUntil(() -> PreviewActivity.isLoading, false);
        });
    }

    /**
     * Answers the online screen that the preview started as a user does: taps the tile of the
     * given grid (a download on the first tap where it needs one, the pick on the next). Returns
     * the step that hands the screen's result back to the preview.
     */
    private Step pickOnline(Class<? extends Fragment> gridType, int position) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Class<?> type = Class.forName(started.intent.getComponent().getClassName());
        OnlineBackgroundsActivity online = (OnlineBackgroundsActivity) Robolectric
                .buildActivity(type.asSubclass(Activity.class), started.intent).setup().get();
        shadowOf(getMainLooper()).idle();
        Fragment grid = null;
        for (Fragment fragment : online.getSupportFragmentManager().getFragments()) {
            grid = gridType.isInstance(fragment) ? fragment : grid;
        }
        RecyclerView tiles = grid.getView().findViewById(R.id.backgroundsView);
        for (int tap = 0; tap < 2 && !online.isFinishing(); tap++) {
            tiles.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            tiles.layout(0, 0, 1080, 1920);
            tiles.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.anim).performClick();
            runUntil(() -> !OnlineBackgroundsActivity.isDownloading && !OnlineFramesActivity.isDownloading, false);
        }
        return () -> shadowOf(activity).receiveResult(started.intent, shadowOf(online).getResultCode(), shadowOf(online).getResultIntent());
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Drags the bar's thumb from where it stands to the given share of the bar, and lets go. */
    private void drag(SeekBar bar, float to) throws InterruptedException {
        runUntil(() -> bar.getWidth() > 0, false);
        float track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float from = bar.getPaddingLeft() + track * bar.getProgress() / bar.getMax();
        float x = bar.getPaddingLeft() + track * to;
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, (from + x) / 2, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, x, y, 0));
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
        // paused, then played with a quick second tap: one tick of the clock waits at a time
        View play = activity.findViewById(R.id.ivVideoReplay);
        play.performClick();
        play.performClick();
        play.performClick();
        long end = System.currentTimeMillis() + 1000;
        runUntil(() -> System.currentTimeMillis() > end, false);
        StringBuilder queue = new StringBuilder();
        getMainLooper().dump(queue::append, "");
        assertEquals(1, queue.toString().split("PlaybackTask target", -1).length - 1);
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
        // My creations lists it, from the platform's media store, with the video's bytes.
        WallpaperCreations creations = Robolectric.buildActivity(WallpaperCreations.class).setup().get();
        RecyclerView list = creations.findViewById(R.id.creation_recycle);
        runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1, false);
        list.measure(View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 240, 400);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        MediaItem listed = shadowOf(creations).getNextStartedActivity().getParcelableExtra("media_object");
        try (InputStream in = creations.getContentResolver().openInputStream(Uri.parse(listed.getUri()))) {
            assertEquals(video.length(), in.readAllBytes().length);
        }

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
        // a quick second tap, before the strip is laid out again, is let go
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
        render(() -> strip.getChildAt(1).findViewById(R.id.iv).performClick());
        assertFramed(StoragePaths.frameResIds[1]);
    }

    /** A frame picked on the online frames screen's first tab is the one drawn over every photo. */
    @Test
    public void aFramePickedOnlineIsDrawnOverEveryPhoto() throws Exception {
        activity.findViewById(R.id.frames).performClick();
        RecyclerView strip = activity.findViewById(R.id.frames_scroll);
        runUntil(() -> strip.getChildCount() > 1, false);
        strip.scrollToPosition(StoragePaths.frameResIds.length - 1);
        runUntil(() -> strip.findViewHolderForAdapterPosition(StoragePaths.frameResIds.length - 1) != null, false);
        strip.findViewHolderForAdapterPosition(StoragePaths.frameResIds.length - 1).itemView.findViewById(R.id.iv).performClick();
        render(pickOnline(BackgroundDownloadFragment.class, 4));
        assertFramed(StoragePaths.frameResIds[4]);
    }

    /** At ratio 3:4 a frame downloaded on the online screen is drawn once over each photo. */
    @Test
    public void aRatioFrameDownloadedOnlineIsDrawnOnceOverEachPhoto() throws Exception {
        chooseRatio3x4();
        activity.findViewById(R.id.frames).performClick();
        render(pickOnline(BackgroundFramesFragment2.class, 0));
        File downloaded = new File(StoragePaths.getStorageDirectory(activity) + "/BirthdayVideoMaker/.3_4_frames/").listFiles()[0];
        assertFramed(BitmapFactory.decodeFile(downloaded.getPath()));
    }

    /** At ratio 3:4 a background downloaded online stays in the Background panel's strip. */
    @Test
    public void aRatioBackgroundDownloadedOnlineStaysInTheBackgroundStrip() throws Exception {
        chooseRatio3x4();
        activity.findViewById(R.id.bgs).performClick();
        render(pickOnline(BackgroundPickerFragment2.class, 0));
        activity.findViewById(R.id.bgs).performClick();
        RecyclerView strip = activity.findViewById(R.id.aspect_bgs_scroll);
        assertTrue(strip.isShown());
        assertEquals(2, strip.getAdapter().getItemCount());
    }

    /** At ratio 3:4 a background already the video's size stays under every photo. */
    @Test
    public void aRatioBackgroundOfTheVideosSizeStaysUnderEveryPhoto() throws Exception {
        chooseRatio3x4();
        activity.findViewById(R.id.bgs).performClick();
        Step pick = pickOnline(BackgroundPickerFragment2.class, 0);
        File saved = new File(StoragePaths.getStorageDirectory(activity) + "/BirthdayVideoMaker/.3_4_background/").listFiles()[0];
        try (FileOutputStream out = new FileOutputStream(saved)) {
            solid(PreviewActivity.outputWidth, PreviewActivity.outputHeight, Color.YELLOW).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        render(pick);
        assertFramed(solid(1, 1, Color.YELLOW));
    }

    /** A background of another shape is cut to the video's shape about its middle. */
    @Test
    public void aBackgroundIsCutAboutItsMiddle() {
        Bitmap stripes = solid(3, 1, Color.RED);
        stripes.setPixel(1, 0, Color.GREEN);
        stripes.setPixel(2, 0, Color.BLUE);
        assertEquals(Color.GREEN, PreviewActivity.BitmapComposer.centerCropBitmap(stripes, 1, 1).getPixel(0, 0));
    }

    /** A picked colour fills the band beside each photo. */
    @Test
    public void aPickedColourIsDrawnBesideThePhotos() throws Exception {
        activity.findViewById(R.id.colors).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View picker = ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        runUntil(() -> picker.getWidth() > 0, false);
        // The hue strip at magenta, the square's top right corner (full colour), the opacity strip's end.
        float gap = 16 * activity.getResources().getDisplayMetrics().density;
        float side = picker.getWidth() - gap * 5;
        tap(picker, picker.getWidth() - gap * 2, gap + side / 6);
        tap(picker, gap + side - 1, gap + 1);
        tap(picker, picker.getWidth() - gap - 1, gap * 3 + side);
        render(() -> {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
        });

        Bitmap frame = firstFrame();
        int band = frame.getPixel(frame.getWidth() / 2, 0);
        assertTrue(Integer.toHexString(band), Color.red(band) > 200 && Color.green(band) < 60 && Color.blue(band) > 200);
        assertEquals(Color.RED, frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
    }

    /** The blur slider blurs the photo that fills the band beside it. */
    @Test
    public void theBlurSliderBlursTheBackground() throws Exception {
        // The first photo turns half black, half white: sharp, the band shows the two halves.
        Bitmap halves = solid(64, 48, Color.BLACK);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        new Canvas(halves).drawRect(32, 0, 64, 48, white);
        try (FileOutputStream out = new FileOutputStream(activity.frames.get(0).getPath())) {
            halves.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.blur).performClick();
        render(() -> drag(activity.findViewById(R.id.blur_seek_bar), 0.5f));

        Bitmap frame = firstFrame();
        int nearEdge = frame.getPixel(frame.getWidth() / 2 - frame.getWidth() / 20, 0);
        assertTrue(Integer.toHexString(nearEdge), Color.red(nearEdge) > 40 && Color.red(nearEdge) < 215);
    }

    /** Dragging the seconds-per-photo slider to its end sets 5 s a photo and renders again. */
    @Test
    public void theDurationSliderSetsTheSecondsPerPhoto() throws Exception {
        activity.findViewById(R.id.duration).performClick();
        MediaPlayer player = activity.mediaPlayer;
        render(() -> drag(activity.findViewById(R.id.seekbarDuration), 1f));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals(5f, BirthdayVideoMakerApplication.getInstance().getFrameDuration(), 0f);
        assertEquals("00:10", ((TextView) activity.findViewById(R.id.tvEndTime)).getText().toString());
        assertEquals(3, activity.frameBitmaps.size());
        // let go where it stands, the slider takes the next drag
        SeekBar slider = activity.findViewById(R.id.seekbarDuration);
        drag(slider, 1f);
        assertTrue(slider.isEnabled());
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
