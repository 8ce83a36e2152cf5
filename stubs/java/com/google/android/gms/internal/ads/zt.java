// Stand-in for Google Mobile Ads internals (not rebuilt): no ad is ever delivered. See README.md.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * One app-open ad load (run by app.ads.AppOpenAdLoader). a() never delivers an ad: there is no ad
 * server, so the callback is never called.
 */
public final class zt {

    public zt(Context context, String adUnitId, Bundle requestData, int orientation, AppOpenAd.AppOpenAdLoadCallback callback) {
    }

    public void a() {
    }
}
