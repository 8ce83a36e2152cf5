// Stand-in for Google Mobile Ads internals (not rebuilt): no ad is ever delivered. See README.md.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * One app-open ad load (run by app.ads.AppOpenAdLoader). a() ends it in the callback's
 * onAdFailedToLoad on the main thread: there is no ad server.
 */
public final class zt {
    private final AppOpenAd.AppOpenAdLoadCallback callback;

    public zt(Context context, String adUnitId, Bundle requestData, int orientation, AppOpenAd.AppOpenAdLoadCallback callback) {
        if (context == null || adUnitId == null) {
            throw new IllegalStateException("context and ad unit id are required");
        }
        this.callback = callback;
    }

    public void a() {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(LoadAdError.noFill()));
    }
}
