/*
 * Computes the axis-aligned box around a flat x,y array, rounding each coordinate to one decimal
 * first, so 12.345 becomes 12.3.
 */
package sticker;

import android.graphics.RectF;

class BoundingBoxHelper {
    public static void computeBoundingBox(RectF outRect, float[] sourceVector) {
        // The inverted infinities let the first point set every edge. With no points, sort() swaps
        // them into an infinite box that contains everything.
        outRect.set(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        for(int i = 1; i < sourceVector.length; i += 2) {
            float x = (float)Math.round(sourceVector[i - 1] * 10.0F) / 10.0F;
            float y = (float)Math.round(sourceVector[i] * 10.0F) / 10.0F;
            outRect.left = x < outRect.left ? x : outRect.left;
            outRect.top = y < outRect.top ? y : outRect.top;
            outRect.right = x > outRect.right ? x : outRect.right;
            outRect.bottom = y > outRect.bottom ? y : outRect.bottom;
        }
        outRect.sort();
    }
}
