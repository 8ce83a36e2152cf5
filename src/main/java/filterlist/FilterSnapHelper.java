package filterlist;

import androidx.recyclerview.widget.LinearSnapHelper;

/**
 * Stops a fling of the filter strip with one thumbnail centred.
 */
public class FilterSnapHelper extends LinearSnapHelper {
}
