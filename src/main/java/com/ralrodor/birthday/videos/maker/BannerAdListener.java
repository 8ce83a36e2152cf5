/*
 * Puts a banner that has finished loading into the container of the screen that asked for it, and
 * plays a slide-down animation. The constructor that is used sets exactly one of the three owner
 * fields. onAdLoaded checks parent first, then observer, and falls back to activity. Each branch
 * does nothing if its hosting activity is destroyed, finishing or changing configuration.
 * Otherwise it empties the container, adds the ad view while it is invisible, then makes it
 * visible and starts the animation.
 */
package com.ralrodor.birthday.videos.maker;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.ads.AdListener;

/**
 * Listener for a loaded banner, for three owners: the launcher (it holds the activity to reach
 * adContainer and adView), the banner view built in BannerLayoutListener, and the creations screen
 * (through CreationsLoadObserver).
 */
class BannerAdListener extends AdListener {
    /**
     * Exactly one of these three is non-null, set by the chosen constructor, and onAdLoaded picks
     * its branch by which one it is.
     */
    final LauncherActivity activity;
    final BannerLayoutListener parent;
    final CreationsLoadObserver observer;


    BannerAdListener(LauncherActivity activity) {
        super();
        this.activity = activity;
        this.parent = null;
        this.observer = null;
    }

    /**
     * super.onAdLoaded() runs before the view is attached.
     */
    BannerAdListener(BannerLayoutListener parent) {
        this.parent = parent;
        this.activity = null;
        this.observer = null;
    }

    BannerAdListener(CreationsLoadObserver observer) {
        this.observer = observer;
        this.activity = null;
        this.parent = null;
    }


    // Adds the banner to its container with a slide-down animation.
    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        if (parent != null) {
            onBannerLayoutAdLoaded();
            return;
        }
        if (observer != null) {
            onCreationsAdLoaded();
            return;
        }
        // Reached only through the LauncherActivity constructor, the one constructor that leaves
        // both parent and observer null, so activity is set here. The checks skip attaching to a
        // screen that is being torn down or recreated.
        if (!activity.isDestroyed() && !activity.isChangingConfigurations() && !activity.isFinishing()) {
            // Clearing first detaches any banner already in the container, so adding the same
            // adView again on a later load does not fail because the view still has a parent.
            activity.adContainer.removeAllViews();
            Animation sliderAnimationRess = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.banner_slide_down);
            // The view is added while invisible and shown only when the animation starts, so it
            // appears by sliding down rather than popping in.
            activity.adView.setVisibility(View.INVISIBLE);
            activity.adContainer.addView(activity.adView);
            activity.adView.setVisibility(View.VISIBLE);
            activity.adView.startAnimation(sliderAnimationRess);
        }
    }

    private void onBannerLayoutAdLoaded() {
        System.out.println("AAAA ad loaded");
        // Same guard and attach steps as the launcher branch, applied to the parent's activity,
        // adFrame and bannerAdView.
        if (!this.parent.activity.isDestroyed() && !this.parent.activity.isChangingConfigurations() && !this.parent.activity.isFinishing()) {
            this.parent.activity.adFrame.removeAllViews();
            Animation bannerSlideDown = AnimationUtils.loadAnimation(this.parent.activity.getApplicationContext(), R.anim.banner_slide_down);
            this.parent.activity.bannerAdView.setVisibility(View.INVISIBLE);
            this.parent.activity.adFrame.addView(this.parent.activity.bannerAdView);
            this.parent.activity.bannerAdView.setVisibility(View.VISIBLE);
            this.parent.activity.bannerAdView.startAnimation(bannerSlideDown);
        }
    }

    // Called once the banner has loaded
    private void onCreationsAdLoaded() {
        if (observer.creations.isDestroyed() || observer.creations.isChangingConfigurations() || observer.creations.isFinishing()) {
            return;
        }
        observer.creations.adContainer.removeAllViews();
        Animation enterAnim = AnimationUtils.loadAnimation(
                observer.creations.getApplicationContext(), com.ralrodor.birthday.videos.maker.R.anim.banner_slide_down);
        observer.creations.adView.setVisibility(View.INVISIBLE);
        observer.creations.adContainer.addView(observer.creations.adView);
        observer.creations.adView.setVisibility(View.VISIBLE);
        observer.creations.adView.startAnimation(enterAnim);
    }
}
