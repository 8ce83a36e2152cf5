package com.ralrodor.birthday.videos.maker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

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
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /** The pixel (200, 100, 50) through the view's colour filter, rounded to whole levels. */
    private static int[] filtered(PhotoFrameImageView1 view) {
        ColorMatrix matrix = new ColorMatrix();
        view.getResultantColorMatrixColorFilter().getColorMatrix(matrix);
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
        assertArrayEquals(new int[]{236, 86, 11}, filtered(view));
        view.setContrast(0);
        assertArrayEquals(unchanged, filtered(view));

        view.setSaturation(-100);        // grey: 0.213 R + 0.715 G + 0.072 B
        assertArrayEquals(new int[]{118, 118, 118}, filtered(view));
        view.setSaturation(0);
        assertArrayEquals(unchanged, filtered(view));

        view.setHue(180);                // half a turn round the grey axis
        assertArrayEquals(new int[]{35, 135, 185}, filtered(view));
        view.setHue(0);
        assertArrayEquals(unchanged, filtered(view));
    }

    /** ImageEditActivity's restore: the entry whose position is the photo's, read at that suffix. */
    private static VideoEditSettings savedFor(int photo) {
        VideoEditSettings found = null;
        for (VideoEditSettings settings : StoragePaths.editSettingsList) {
            if (settings.getPosition() == photo) {
                found = settings;
            }
        }
        return found;
    }

    @Test
    public void anEditSavedForPhoto3IsFoundForPhoto3Only() {
        // as ImageEditActivity's Create Video saves photo 3
        VideoEditSettings saved = new VideoEditSettings();
        saved.setBrightness3(125);
        saved.setContrast3(-40);
        saved.setSaturation3(300);
        saved.setHue3(-900);
        saved.setFilterType3(FilterType.Filter7);
        saved.setFilterApplied3(true);
        saved.setPosition(3);
        StoragePaths.editSettingsList.add(saved);
        try {
            VideoEditSettings restored = savedFor(3);
            assertEquals(125f, restored.getBrightness3(), 0f);
            assertEquals(-40f, restored.getContrast3(), 0f);
            assertEquals(300f, restored.getSaturation3(), 0f);
            assertEquals(-900f, restored.getHue3(), 0f);
            assertEquals(FilterType.Filter7, restored.getFilterType3());
            assertEquals(true, restored.isFilterApplied3());
            assertNull(savedFor(4));
        } finally {
            StoragePaths.editSettingsList.clear();
        }
    }

    @Test
    public void aDragPastTheEndsReportsTheRangeEnds() {
        TwoLineSeekBar seekBar = new TwoLineSeekBar(context);
        seekBar.setRange(-1000, 1000, 0, 1.0f);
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
        assertEquals(List.of(1000f, -1000f), reported);
    }
}
