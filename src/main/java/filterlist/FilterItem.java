package filterlist;

import filters.FilterTypes.FilterType;

/**
 * One cell of the filter strip: the filter it applies and its thumbnail.
 */
public class FilterItem {
    private final FilterType filterType;
    private final int drawableId;

    public FilterItem(FilterType filterType, int drawableId) {
        this.filterType = filterType;
        this.drawableId = drawableId;
    }

    public FilterType getFilterType() {
        return filterType;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
