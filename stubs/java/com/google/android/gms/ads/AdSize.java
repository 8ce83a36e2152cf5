// Stand-in for Google Mobile Ads (not rebuilt): no ad is ever delivered. See README.md.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A banner size in dp.
 */
public final class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * An anchored banner as wide as asked: the standard 50 dp high, 90 dp from a tablet's 728 dp.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, width >= 728 ? 90 : 50);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
