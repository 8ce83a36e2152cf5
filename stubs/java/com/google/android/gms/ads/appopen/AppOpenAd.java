// Stand-in for Google Mobile Ads (not rebuilt): no ad is ever delivered. See README.md.
package com.google.android.gms.ads.appopen;

/**
 * An app-open ad. The stand-in never makes one: a load never calls back
 * (see app.ads.AppOpenAdLoader and com.google.android.gms.internal.ads.zt).
 */
public abstract class AppOpenAd {
    public abstract static class AppOpenAdLoadCallback {
    }
}
