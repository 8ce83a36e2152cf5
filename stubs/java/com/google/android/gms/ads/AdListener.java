// Stand-in for Google Mobile Ads (not rebuilt): no ad is ever delivered. See README.md.
package com.google.android.gms.ads;

/**
 * Banner events. With this stand-in no banner ever loads, so none is ever called.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
