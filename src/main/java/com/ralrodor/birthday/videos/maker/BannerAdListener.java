package com.ralrodor.birthday.videos.maker;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import r2.a_2;

/**
 * Listener for the launcher banner. It holds the activity to reach adContainer and adView.
 */
class BannerAdListener extends a_2 {
    final LauncherActivity activity;


    BannerAdListener(LauncherActivity activity) {
        super();
        this.activity = activity;
    }


    // Adds the banner to its container with a slide-down animation.
    @Override
    public void n() {
        super.n();
        if (!activity.isDestroyed() || !activity.isChangingConfigurations() || !activity.isFinishing()) {
            activity.adContainer.removeAllViews();
            Animation sliderAnimationRess = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.banner_slide_down);
            // removeAllViews keeps a single banner in the container. The banner is hidden while
            // added, then shown with the slide-down animation.
            activity.adView.setVisibility(View.INVISIBLE);
            activity.adContainer.addView(activity.adView);
            activity.adView.setVisibility(View.VISIBLE);
            activity.adView.startAnimation(sliderAnimationRess);
        }
    }
}
