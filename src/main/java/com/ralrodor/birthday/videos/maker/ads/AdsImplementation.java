package com.ralrodor.birthday.videos.maker.ads;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import ads.AdHolder;

/**
 * The app's ad manager. Over the ad SDK stand-in no ad ever loads, so each caller's no-ad path
 * runs: an interstitial request completes at once, a native ad request never calls back, and the
 * holder of a preloaded native ad stays empty.
 */
public class AdsImplementation {

    /**
     * Runs once the interstitial step is over: shown and closed, or not shown at all.
     */
    public interface AdCompletionCallback {
        void onComplete();
    }

    /**
     * Gets a native ad once it has loaded.
     */
    public interface NativeAdCallback {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    private final AdHolder adHolder = new AdHolder();
    private AdSize bannerAdSize;
    private boolean exitShown;

    /**
     * Shows an interstitial ad, if one is ready, then runs the callback. None is ever ready here, so
     * the callback runs at once. The placement number is not used.
     */
    public void showInterstitialAd(AdCompletionCallback callback, int placement) {
        callback.onComplete();
    }

    public AdSize getBannerAdSize() {
        return bannerAdSize;
    }

    /**
     * Kept so the screens after the launcher size their banners the same way.
     */
    public void setBannerAdSize(AdSize adSize) {
        this.bannerAdSize = adSize;
    }

    public void setExitShown(boolean exitShown) {
        this.exitShown = exitShown;
    }

    /**
     * The preloaded native ad, if any.
     */
    public AdHolder getNativeAdHolder() {
        return adHolder;
    }

    /**
     * Asks for a native ad; the callback gets it once loaded. With no ad service the request ends
     * without one and the callback is never called.
     */
    public void loadNativeAd(String adUnitId, NativeAdCallback callback) {
    }

    /**
     * Hands the ad to the view that lays it out.
     */
    public void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        adView.setNativeAd(nativeAd);
    }

    /**
     * Drops the preloaded native ad when the launcher goes away.
     */
    public void release() {
        NativeAd nativeAd = adHolder.getNativeAd();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        adHolder.setNativeAd(null);
    }
}
