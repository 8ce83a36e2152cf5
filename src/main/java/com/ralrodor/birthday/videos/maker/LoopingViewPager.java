package com.ralrodor.birthday.videos.maker;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.media.AbstractLoopPagerAdapter;

/**
 * A ViewPager that wraps around when its adapter is an AbstractLoopPagerAdapter that loops: that
 * adapter adds a copy of the last item before the first page and a copy of the first item after
 * the last, and once a swipe settles on a copy the pager jumps, without animation, to the page it
 * mirrors. Page numbers (getCurrentItem, setCurrentItem) count those copies; the indicator
 * positions handed to IndicatorPageChangeListener are item indexes.
 */
public class LoopingViewPager extends ViewPager {

    public interface IndicatorPageChangeListener {
        void onIndicatorPageSelected(int newIndicatorPosition);

        void onIndicatorPageScrolled(int newIndicatorPosition, float positionOffset);
    }

    private IndicatorPageChangeListener indicatorPageChangeListener;

    public LoopingViewPager(Context context) {
        this(context, null);
    }

    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (indicatorPageChangeListener != null) {
                    indicatorPageChangeListener.onIndicatorPageScrolled(toIndicatorPosition(position), positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (indicatorPageChangeListener != null) {
                    indicatorPageChangeListener.onIndicatorPageSelected(toIndicatorPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE) {
                    wrapAround();
                }
            }
        });
    }

    public void setIndicatorPageChangeListener(IndicatorPageChangeListener listener) {
        this.indicatorPageChangeListener = listener;
    }

    /**
     * The number of items, without the two copies a looping adapter adds.
     */
    public int getIndicatorCount() {
        PagerAdapter adapter = getAdapter();
        if (adapter == null) {
            return 0;
        }
        if (adapter instanceof AbstractLoopPagerAdapter) {
            return ((AbstractLoopPagerAdapter<?>) adapter).getListSize();
        }
        return adapter.getCount();
    }

    private boolean isLooping() {
        PagerAdapter adapter = getAdapter();
        return adapter instanceof AbstractLoopPagerAdapter
                && adapter.getCount() == ((AbstractLoopPagerAdapter<?>) adapter).getListSize() + 2;
    }

    /**
     * The item index shown on a page: with 3 looping items, pages 0..4 show items 2, 0, 1, 2, 0.
     */
    int toIndicatorPosition(int page) {
        if (!isLooping()) {
            return page;
        }
        int count = getIndicatorCount();
        return ((page - 1) % count + count) % count;
    }

    /**
     * The page that shows an item, before the copies: item 0 is page 1.
     */
    int toPage(int indicatorPosition) {
        return isLooping() ? indicatorPosition + 1 : indicatorPosition;
    }

    /**
     * Moves from a copy at either end to the page it mirrors, so the next swipe can go on.
     */
    private void wrapAround() {
        if (!isLooping()) {
            return;
        }
        int page = getCurrentItem();
        int last = getAdapter().getCount() - 1;
        if (page == 0 || page == last) {
            setCurrentItem(toPage(toIndicatorPosition(page)), false);
        }
    }
}
