package com.ralrodor.birthday.videos.maker;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import r2.a_2;

class BannerAdListener extends a_2 {
    final CreationsLoadObserver observer;

    BannerAdListener(CreationsLoadObserver observer) {
        this.observer = observer;
    }

    // Called once the banner has loaded
    @Override
    public void n() {
        super.n();
        if (observer.creations.isDestroyed() && observer.creations.isChangingConfigurations() && observer.creations.isFinishing()) {
            return;
        }
        // Removing old children first means a repeated load never adds adView while it still has a
        // parent.
        observer.creations.adContainer.removeAllViews();
        Animation enterAnim = AnimationUtils.loadAnimation(
                observer.creations.getApplicationContext(), com.ralrodor.birthday.videos.maker.R.anim.banner_slide_down);
        // The view is added while invisible, then shown and animated in the same pass, so the
        // slide-down is its first appearance.
        observer.creations.adView.setVisibility(View.INVISIBLE);
        observer.creations.adContainer.addView(observer.creations.adView);
        observer.creations.adView.setVisibility(View.VISIBLE);
        observer.creations.adView.startAnimation(enterAnim);
    }
}
