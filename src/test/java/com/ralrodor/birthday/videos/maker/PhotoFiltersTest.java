/*
 * Robolectric tests of the photo editor's colour handling. They cover the colour matrix of
 * PhotoFrameImageView1 under brightness, contrast, saturation and hue; the restoring of per-photo
 * edit settings saved in StoragePaths.editSettingsList; the recovery of the filter strip after one
 * filter fails to load; and TwoLineSeekBar's clamping of a drag past its ends. Rx schedulers are
 * swapped for trampoline before each test and reset after. waitFor polls a condition while
 * advancing the main looper, because AsyncTask work still runs on real threads. openEditor fills
 * the application's image list with five entries of one small photo and opens ImageEditActivity at
 * a position.
 */
package com.ralrodor.birthday.videos.maker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.graphics.ColorMatrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.media.VideoEditSettings;
import filters.FilterTypes.FilterType;
import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class PhotoFiltersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void runRxAtOnce() {
        // Trampoline runs each scheduled task on the calling thread. This makes Rx work finish
        // inside the call that starts it.
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void resetRx() {
        // Resetting in @After puts the default schedulers back even when a test fails, so later
        // tests in the same JVM are not affected.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /** The pixel (200, 100, 50) through the view's colour filter, rounded to whole levels. */
    private static int[] filtered(PhotoFrameImageView1 view) {
        ColorMatrix matrix = new ColorMatrix();
        view.getResultantColorMatrixColorFilter().getColorMatrix(matrix);
        // ColorMatrix is a 4×5 row-major array of 20 values. Row r holds the factors for R, G, B
        // and A at m[5r] to m[5r+3] and an offset at m[5r+4]. Alpha is taken as 255, and each
        // result is clamped to 0..255 before rounding.
        float[] m = matrix.getArray();
        int[] in = {200, 100, 50};
        int[] out = new int[3];
        for (int row = 0; row < 3; row++) {
            float v = m[row * 5] * in[0] + m[row * 5 + 1] * in[1] + m[row * 5 + 2] * in[2] + m[row * 5 + 3] * 255 + m[row * 5 + 4];
            out[row] = Math.round(Math.max(0, Math.min(255, v)));
        }
        return out;
    }

    @Test
    public void eachSliderChangesThePixelAndZeroLeavesIt() {
        PhotoFrameImageView1 view = new PhotoFrameImageView1(context, null);
        view.setupRenderer(context, FilterType.Normal);
        int[] unchanged = {200, 100, 50};

        view.setBright(20);              // +20 on each channel
        assertArrayEquals(new int[]{220, 120, 70}, filtered(view));
        view.setBright(0);
        assertArrayEquals(unchanged, filtered(view));

        view.setContrast(90);            // x1.5 around the middle grey 127.5
        // Red gives 127.5 + 1.5·72.5 = 236.25, which rounds to 236. Blue gives 127.5 − 1.5·77.5 =
        // 11.25, which rounds to 11.
        assertArrayEquals(new int[]{236, 86, 11}, filtered(view));
        view.setContrast(0);
        assertArrayEquals(unchanged, filtered(view));

        view.setSaturation(-100);        // grey: 0.213 R + 0.715 G + 0.072 B
        // 0.213·200 + 0.715·100 + 0.072·50 = 117.7, which rounds to 118 on every channel.
        assertArrayEquals(new int[]{118, 118, 118}, filtered(view));
        view.setSaturation(0);
        assertArrayEquals(unchanged, filtered(view));

        view.setHue(180);                // half a turn round the grey axis
        assertArrayEquals(new int[]{35, 135, 185}, filtered(view));
        view.setHue(0);
        assertArrayEquals(unchanged, filtered(view));

        // the same number on another slider still applies
        view.setBright(20);
        view.setHue(20);
        // Brightness 20 alone gives 220, 120, 70, so a different result shows that the hue is
        // added on top of the brightness.
        assertFalse(Arrays.equals(new int[]{220, 120, 70}, filtered(view)));
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // Each round sleeps 20 ms of real time and advances the looper clock by 100 ms, for at
        // most 200 rounds, about 4 s in all. The method returns without failing when the condition
        // is never met, so callers assert afterwards.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);   // AsyncTask and Rx work on real background threads
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private PhotoFrameImageView1 openEditor(int position) throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BirthdayVideoMakerApplication app = BirthdayVideoMakerApplication.getInstance();
        app.clearImages();
        // Five entries are added so that positions 3 and 4 exist. Every entry points at the same
        // photo.
        for (int i = 0; i < 5; i++) {
            MediaItem item = new MediaItem();
            item.setPath(photo.getPath());
            app.addImage(item);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditActivity.class)
                .putExtra("path", photo.getPath()).putExtra("position", position);
        return Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get()
                .findViewById(R.id.background_image);
    }

    @Test
    public void anEditSavedForPhoto3IsRestoredForPhoto3Only() throws Exception {
        VideoEditSettings saved = new VideoEditSettings();     // as Create Video saves photo 3
        saved.setBrightness3(125);
        saved.setFilterType3(FilterType.Filter7);
        saved.setFilterApplied3(true);
        saved.setPosition(3);
        // editSettingsList is static shared state. The finally block clears it, so later tests
        // never see this entry, even after a failure.
        StoragePaths.editSettingsList.add(saved);
        try {
            PhotoFrameImageView1 photo3 = openEditor(3);
            // The saved brightness 125 is expected back as 12.5 on the view, a factor of ten
            // between the stored and the shown value.
            waitFor(() -> photo3.getBright() == 12.5f && photo3.getType() == FilterType.Filter7);
            assertEquals(FilterType.Filter7, photo3.getType());
            assertEquals(12.5f, photo3.getBright(), 0f);
            PhotoFrameImageView1 photo4 = openEditor(4);
            // A condition that is never true runs the full wait, giving any restore work for photo
            // 4 time to act before the assertions check that none did.
            waitFor(() -> false);
            assertEquals(FilterType.Normal, photo4.getType());
            assertEquals(0f, photo4.getBright(), 0f);
        } finally {
            StoragePaths.editSettingsList.clear();
        }
    }

    /** Taps the filter strip's tile at position, as the user does with the strip shown. */
    private static void tapFilter(ImageEditActivity editor, int position) throws Exception {
        editor.findViewById(R.id.show_filter_relative_layout).performClick();
        RecyclerView strip = editor.findViewById(R.id.filters_recycle);
        waitFor(() -> strip.getAdapter() != null);
        // A 4000-pixel width lays out enough tiles that positions 3 and 5 both have view holders.
        strip.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 4000, 200);
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFilterThatFailsToLoadLetsTheNextOneThrough() throws Exception {
        PhotoFrameImageView1 view = openEditor(0);
        // The view's context is the activity itself, which is why the cast holds.
        ImageEditActivity editor = (ImageEditActivity) view.getContext();
        File photo = new File(context.getCacheDir(), "photo.png");
        byte[] bytes = Files.readAllBytes(photo.toPath());
        // The bytes are kept and written back after the tap on position 3. The tap on position 5
        // therefore finds the photo again and must not be held up by the failed load.
        photo.delete();                  // the load fails, as on a photo too large to decode
        tapFilter(editor, 3);
        Files.write(photo.toPath(), bytes);
        tapFilter(editor, 5);
        waitFor(() -> view.getType() == FilterType.Filter5);
        assertEquals(FilterType.Filter5, view.getType());
    }

    @Test
    public void aDragPastTheEndsReportsTheRangeEnds() {
        TwoLineSeekBar seekBar = new TwoLineSeekBar(context);
        seekBar.setRange(-1000, 1000, 0, 1.0f);
        // A width of 300 puts the centre at x = 150. Events at 400 and −100 lie past the right and
        // left ends.
        seekBar.layout(0, 0, 300, 40);
        List<Float> reported = new ArrayList<>();
        seekBar.setOnSeekChangeListener(new TwoLineSeekBar.OnSeekChangeListener() {
            @Override
            public void onValueChanged(float value, float step) {
                reported.add(value);
            }

            @Override
            public void onSeekEnded(float value, float step) {
            }
        });
        long now = SystemClock.uptimeMillis();
        seekBar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, 20, 0)); // the centre: 0, no change
        seekBar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 400, 20, 0));
        seekBar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, -100, 20, 0));
        // Exactly two values are expected: the drag past each end reports that end of the range,
        // and the down event reports nothing.
        assertEquals(List.of(1000f, -1000f), reported);
    }
}
