/*
 * A ViewPager base adapter that can loop a list. With wrapAround on and at least two items it
 * reports two more pages than items, and toRealPosition turns each pager page into an item index
 * before subclasses create and bind views. Views are recycled through viewCache, at most one spare
 * per view type: destroyItem parks a view there and instantiateItem takes it back instead of
 * calling createView. getItemPosition makes every notifyDataSetChanged rebuild all pages, and the
 * notifying flag keeps views torn down by that rebuild out of the cache.
 */
package app.media;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class AbstractLoopPagerAdapter<T> extends androidx.viewpager.widget.PagerAdapter {

    protected Context context;
    protected List<T> items;
    protected SparseArray<View> viewCache = new SparseArray<>();
    protected boolean canLoop = true;
    private boolean notifying = false;
    protected boolean wrapAround;

    protected abstract void bindView(
            View view,
            int realPosition,
            int viewType
    );

    protected abstract View createView(
            int viewType,
            ViewGroup parent,
            int realPosition
    );

    protected int getViewType(int realPosition) {
        return 0;
    }

    public AbstractLoopPagerAdapter(
            Context context,
            List<T> items,
            boolean wrap
    ) {
        this.context = context;
        this.wrapAround = wrap;
        setItems(items);
    }

    // Looping adds one extra page at each end that mirrors the opposite end
    private int toRealPosition(int position) {
        if (!(wrapAround && canLoop)) {
            return position;
        } else {
            // Page 0 shows the last item: with 3 items getCount() is 5, and 5 - 1 - 2 = 2.
            if (position == 0) return getCount() - 1 - 2;

            // Pages 1 to count - 2 step down by one and the last page wraps to item 0: with 3
            // items, pages 1, 2, 3 give items 0, 1, 2 and page 4 gives 0.
            if (position > getCount() - 2) position = 0;
            else position--;
        }
        return position;
    }

    public void setItems(List<T> items) {
        this.viewCache = new SparseArray<View>();
        this.items = items;
        // Looping needs at least two items. items must not be null here, although getCount() tolerates
        // null.
        this.canLoop = items.size() > 1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int size = items != null ? items.size() : 0;
        return wrapAround && canLoop ? size + 2 : size;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page number is converted first, so getViewType, createView and bindView all receive
        // item indexes.
        if (wrapAround && canLoop) position = toRealPosition(position);

        int viewType = getViewType(position);
        View view;
        // A reused view is removed from the cache, so the next page of the same type can't get the
        // same view while this one is still shown.
        if (viewCache.get(viewType, null) == null) {
            view = createView(viewType, container, position);
        } else {
            view = viewCache.get(viewType);
            viewCache.remove(viewType);
        }
        bindView(view, position, viewType);
        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE: after a data change the pager treats every page as
        // gone and asks for it again.
        return -2;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (wrapAround && canLoop) position = toRealPosition(position);

        View view = (View) object;
        container.removeView(view);
        // Views destroyed while notifyDataSetChanged() runs are discarded rather than cached.
        if (!notifying) viewCache.put(getViewType(position), view);
    }

    @Override
    public void notifyDataSetChanged() {
        notifying = true;
        super.notifyDataSetChanged();
        notifying = false;
    }

    public int getRealCount() {
        // With wrapAround this is the list size, otherwise one less: 4 items give 4 or 3, an empty
        // list without wrapAround gives -1, and a null list gives 0.
        if (wrapAround) {
            return items != null ? items.size() : 0;
        } else {
            return items != null ? items.size() - 1 : 0;
        }
    }

    public int getListSize() {
        return items == null ? 0 : items.size();
    }
}
