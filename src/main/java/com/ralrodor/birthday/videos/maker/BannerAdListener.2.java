package com.ralrodor.birthday.videos.maker;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import r2.a_2;

/**
 * Callback for the banner view built in BannerLayoutListener. super.n() runs before the view is
 * attached.
 */
class BannerAdListener extends a_2 {
    final BannerLayoutListener parent;

    BannerAdListener(BannerLayoutListener a) {
        this.parent = a;
    }

    @Override
    public void n() {
        super.n();
        System.out.println("AAAA ad loaded");
        // Skips attaching views when the activity is destroyed, finishing or being recreated.
        if (!this.parent.activity.isDestroyed() && !this.parent.activity.isChangingConfigurations() && !this.parent.activity.isFinishing()) {
            // Earlier views are removed first, so the container holds only this banner.
            this.parent.activity.bannerContainer.removeAllViews();
            Animation bannerSlideDown = AnimationUtils.loadAnimation(this.parent.activity.getApplicationContext(), R.anim.banner_slide_down);
            this.parent.activity.bannerAdView.setVisibility(View.INVISIBLE);
            this.parent.activity.bannerContainer.addView(this.parent.activity.bannerAdView);
            this.parent.activity.bannerAdView.setVisibility(View.VISIBLE);
            this.parent.activity.bannerAdView.startAnimation(bannerSlideDown);
        }
    }
}
