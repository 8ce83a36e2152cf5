/*
 * Exercises the app's custom views inside a plain activity: the looping pager with its copy pages,
 * the text sticker layer driven by touches, the IndicatorSeekBar's range and StyleAdapter lists.
 * The show helper places a view at a fixed size and forces measure and layout, so touch
 * coordinates and children exist at once. The touch helper dispatches one synthetic MotionEvent.
 * Callbacks are recorded in lists, and each test then checks their order and values.
 */
package com.ralrodor.birthday.videos.maker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrodor.birthday.videos.maker.seekbar.IndicatorSeekBar;
import com.ralrodor.birthday.videos.maker.textStickerView.StickerViewString;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.media.AbstractLoopPagerAdapter;
import sticker.Sticker;
import sticker.TextSticker;

/**
 * The widgets need nothing of the app's Application, so a plain one stands in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Puts the view in the activity at a fixed size and lays it out. */
    private <T extends View> T show(T view, int width, int height) {
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(width, height));
        activity.setContentView(root);
        // Measure and layout are forced with EXACTLY specs, so the view has its size without
        // waiting for a layout pass from the activity.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        shadowOf(getMainLooper()).idle();
        return view;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time share one clock reading; the event is recycled after dispatch
        // because obtain takes it from a pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void loopingPagerMapsPositionsBothWays() {
        AbstractLoopPagerAdapter<String> adapter = new AbstractLoopPagerAdapter<String>(activity, Arrays.asList("x", "y", "z"), true) {
            @Override
            protected void bindView(View view, int realPosition, int viewType) {
                ((TextView) view).setText(items.get(realPosition));
            }

            @Override
            protected View createView(int viewType, ViewGroup parent, int realPosition) {
                return new TextView(context);
            }
        };
        // With three items the pager has five positions: 0 mirrors z, 1 to 3 hold x, y and z, and
        // 4 mirrors x.
        LoopingViewPager pager = new LoopingViewPager(activity);
        final List<Integer> selected = new ArrayList<>();
        pager.setAdapter(adapter);
        // Position 1 is the first real item; it is set without animation before show, so layout
        // starts there.
        pager.setCurrentItem(1, false);
        show(pager, 300, 300);
        // The listener is set after the first layout, so the starting selection is not recorded.
        pager.setIndicatorPageChangeListener(new LoopingViewPager.IndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageSelected(int newIndicatorPosition) {
                selected.add(newIndicatorPosition);
            }

            @Override
            public void onIndicatorPageScrolled(int newIndicatorPosition, float positionOffset) {
            }
        });
        assertEquals(3, pager.getIndicatorCount());

        // Back from the first item lands on the copy of the last, then on the last item itself.
        scrollTo(pager, 0);
        assertEquals(3, pager.getCurrentItem());
        // On from the last item lands on the copy of the first, then on the first item itself.
        scrollTo(pager, 4);
        assertEquals(1, pager.getCurrentItem());
        // Each copy and the page it mirrors report the same item.
        assertEquals(Arrays.asList(2, 2, 0, 0), selected);
    }

    private void scrollTo(LoopingViewPager pager, int page) {
        // The smooth scroll is stepped by hand. Each loop advances the looper 100 ms and calls
        // computeScroll to move the scroller, giving two seconds of clock in all. The last idle
        // then runs whatever remains, including the jump off a copy page.
        pager.setCurrentItem(page, true);
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            pager.computeScroll();
        }
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void textStickerIsSelectedMovedFlippedAndDeletedThroughItsIcons() {
        final List<String> events = new ArrayList<>();
        StickerViewString layer = show(new StickerViewString(activity), 1000, 1000);
        TextSticker sticker = new TextSticker(activity).setText("Happy birthday").setTextColor(0xFFFFFFFF).fitTextToBounds();
        layer.addSticker(sticker);
        // The handler is set after addSticker, so no "added" event is recorded; clearSelection
        // then produces the first event, "deselected".
        layer.setStickerEventHandler(new StickerViewString.OnStickerEventListener() {
            public void onStickerAdded(Sticker s) { events.add("added"); }
            public void onStickerMoved(Sticker s) { events.add("moved"); }
            public void onStickerEditEnded(Sticker s) { events.add("ended"); }
            public void onStickerSelected(Sticker s) { events.add("selected"); }
            public void onStickerDeselected(Sticker s) { events.add("deselected"); }
            public void onStickerFlipped(Sticker s) { events.add("flipped"); }
            public void onStickerCommitted(Sticker s) { events.add("committed"); }
            public void onStickerDoubleTapped(Sticker s) { events.add("double"); }
        });
        layer.clearSelection();
        assertEquals(1, layer.getStickerCount());

        // corners holds four mapped x, y pairs: 0,1 top left, 2,3 top right and 6,7 the opposite
        // corner, so the midpoint of 0,1 and 6,7 is the sticker's centre.
        float[] corners = corners(sticker);
        float centerX = (corners[0] + corners[6]) / 2;
        float centerY = (corners[1] + corners[7]) / 2;
        // Pressing inside selects the sticker, and the drag of (100, 50) then moves it by exactly
        // that amount; the corner checks below confirm there is no scaling or rotation.
        touch(layer, MotionEvent.ACTION_DOWN, centerX, centerY);
        touch(layer, MotionEvent.ACTION_MOVE, centerX + 100, centerY + 50);
        touch(layer, MotionEvent.ACTION_UP, centerX + 100, centerY + 50);
        float[] moved = corners(sticker);
        assertEquals(corners[0] + 100, moved[0], 0.01);
        assertEquals(corners[1] + 50, moved[1], 0.01);

        // Top right: flip. The icons keep their corners.
        touch(layer, MotionEvent.ACTION_DOWN, moved[2], moved[3]);
        touch(layer, MotionEvent.ACTION_UP, moved[2], moved[3]);
        assertTrue(sticker.isFlippedHorizontally());
        // Flipping leaves the top-left corner in place, so the delete icon is still where the next
        // touch aims.
        float[] flipped = corners(sticker);
        assertEquals(moved[0], flipped[0], 0.01);

        // Top left: delete.
        touch(layer, MotionEvent.ACTION_DOWN, flipped[0], flipped[1]);
        touch(layer, MotionEvent.ACTION_UP, flipped[0], flipped[1]);
        assertEquals(0, layer.getStickerCount());
        // After the first event, the order is select, move, edit end, flip, and a deselect when
        // the sticker is deleted.
        assertEquals(Arrays.asList("selected", "moved", "ended", "flipped", "deselected"), events.subList(1, events.size()));
        assertEquals("deselected", events.get(0));
    }

    private static float[] corners(Sticker sticker) {
        // fillCorners gives the corners in the sticker's own space, and mapPoints applies its
        // matrix to turn them into layer coordinates.
        float[] local = new float[8];
        float[] mapped = new float[8];
        sticker.fillCorners(local);
        sticker.mapPoints(mapped, local);
        return mapped;
    }

    @Test
    public void seekBarReportsValuesWithinItsRange() {
        final List<Float> values = new ArrayList<>();
        // The range 1 to 10 is set through a built attribute set, in the same form that XML
        // inflation would supply.
        IndicatorSeekBar seekBar = new IndicatorSeekBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.isb_min, "1")
                .addAttribute(R.attr.isb_max, "10")
                .build());
        show(seekBar, 500, 100);
        seekBar.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekChangeListener() {
            public void onProgressChanged(IndicatorSeekBar bar, float progress, float progressFloat, boolean fromUser) {
                values.add(progressFloat);
            }
            public void onSectionChanged(IndicatorSeekBar bar, int thumbPosOnTick, String textBelowTick, boolean fromUser) {}
            public void onStartTrackingTouch(IndicatorSeekBar bar, int thumbPosOnTick) {}
            public void onStopTrackingTouch(IndicatorSeekBar bar) {}
        });
        // setProgress also reports to the listener, so the first recorded value is 2.
        seekBar.setProgress(2F);
        // The touch goes down at the middle of the 500-pixel bar, then moves far past the right
        // end and then the left end, so the values must clamp to 10 and then to 1.
        touch(seekBar, MotionEvent.ACTION_DOWN, 250, 50);
        touch(seekBar, MotionEvent.ACTION_MOVE, 2000, 50);
        touch(seekBar, MotionEvent.ACTION_MOVE, -500, 50);
        touch(seekBar, MotionEvent.ACTION_UP, -500, 50);

        assertEquals(2F, values.get(0), 0.001);
        // setProgress and the touches together are expected to report at least four values.
        assertTrue(values.size() >= 4);
        for (float value : values) {
            assertTrue(value + " out of range", value >= 1F && value <= 10F);
        }
        assertTrue(values.contains(10F));
        assertEquals(1F, values.get(values.size() - 1), 0.001);
    }

    @Test
    public void colourAndShaderListsShowTheirItems() {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Two colours give two rows in the 500-pixel-high list; for the colour list, the fragment
        // and display metrics are passed as null.
        list.setAdapter(new StyleAdapter(activity, new int[]{R.color.White, R.color.Black}, "COLOR LIST", null, null));
        assertEquals(2, show(list, 500, 500).getChildCount());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment shaders = new Fragment();
        // commitNow attaches the headless fragment at once, so it is attached before the shader
        // adapter is built.
        host.getSupportFragmentManager().beginTransaction().add(shaders, "shaders").commitNow();
        RecyclerView shaderList = new RecyclerView(host);
        shaderList.setLayoutManager(new LinearLayoutManager(host));
        // The shader list is given the fragment and the display metrics, and its one drawable
        // gives one row.
        shaderList.setAdapter(new StyleAdapter(host, new int[]{R.drawable.fixed_color_bg1}, "SHADERS", shaders, host.getResources().getDisplayMetrics()));
        assertEquals(1, show(shaderList, 500, 500).getChildCount());
    }
}
