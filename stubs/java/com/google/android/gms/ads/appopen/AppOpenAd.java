// Stand-in for Google Mobile Ads (not rebuilt): no ad is ever delivered. See README.md.
package com.google.android.gms.ads.appopen;

import com.google.android.gms.ads.AdLoadCallback;

/**
 * An app-open ad. The stand-in never makes one: each load ends in onAdFailedToLoad
 * (see app.ads.AppOpenAdLoader and com.google.android.gms.internal.ads.zt).
 */
public abstract class AppOpenAd {
    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
