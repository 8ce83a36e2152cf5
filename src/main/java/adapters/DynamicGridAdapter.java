package adapters;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter of a DynamicGridView. It holds the items in grid order; a drag swaps two of them
 * through swapItems, so getItem(i) always reads the order the user sees. Subclasses supply
 * getView.
 */
public abstract class DynamicGridAdapter extends BaseAdapter {

    protected Context context;
    private final ArrayList<Object> items;
    private final int columnCount;

    public DynamicGridAdapter(Context context, List<?> items, int columnCount) {
        this.context = context;
        this.items = new ArrayList<Object>(items);
        this.columnCount = columnCount;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getColumnCount() {
        return columnCount;
    }

    /**
     * Exchanges the items at the two positions and redraws the grid.
     */
    public void swapItems(int positionOne, int positionTwo) {
        Object item = items.get(positionOne);
        items.set(positionOne, items.get(positionTwo));
        items.set(positionTwo, item);
        notifyDataSetChanged();
    }
}
