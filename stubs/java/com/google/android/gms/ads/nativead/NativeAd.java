// Stand-in for Google Mobile Ads (not rebuilt): no ad is ever delivered. See README.md.
package com.google.android.gms.ads.nativead;

/**
 * A native ad. The stand-in never makes one; the type is here for the code that would show it.
 */
public abstract class NativeAd {
    public abstract void destroy();
}
