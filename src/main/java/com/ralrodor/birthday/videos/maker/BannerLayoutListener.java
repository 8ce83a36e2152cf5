/*
 * Sizes the preview once the layout has been measured, then loads a banner ad. On the first global
 * layout pass it unregisters itself and turns the bottom panel's measured size into a square
 * canvas. It applies that size to four preview containers and copies it to the static output
 * dimensions. It then posts the banner load onto the ad container. Without a banner size from the
 * ads implementation, the ad container is hidden.
 */
package com.ralrodor.birthday.videos.maker;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

class BannerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PreviewActivity activity;

    BannerLayoutListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        this.activity.isCropMode = false;
        // Unregistering first keeps the sizing to a single pass, since the layout params set below
        // cause further layout passes that would call this listener again.
        this.activity.widthLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        this.activity.sourceWidth = this.activity.bottomPanel.getMeasuredWidth();
        this.activity.sourceHeight = this.activity.bottomPanel.getMeasuredHeight();
        // The preview canvas is a square fitting the measured area
        this.activity.canvasHeight = Math.min(this.activity.sourceWidth, this.activity.sourceHeight);
        this.activity.canvasWidth = this.activity.canvasHeight;
        this.activity.canvasParams = new RelativeLayout.LayoutParams(this.activity.canvasWidth, this.activity.canvasHeight);
        // The static output size matches the on-screen canvas; e.g. a 1080 by 900 panel yields 900
        // by 900.
        PreviewActivity.outputWidth = this.activity.canvasWidth;
        PreviewActivity.outputHeight = this.activity.canvasHeight;
        // Rule 13 is RelativeLayout.CENTER_IN_PARENT, which centres the square within its parent.
        this.activity.canvasParams.addRule(13);
        // All four views receive the same size and centring rule, so they overlap exactly.
        this.activity.bottomPanel.setLayoutParams(this.activity.canvasParams);
        this.activity.backgroundContainer.setLayoutParams(this.activity.canvasParams);
        this.activity.bottomLayout.setLayoutParams(this.activity.canvasParams);
        this.activity.captureLayout.setLayoutParams(this.activity.canvasParams);
        this.activity.bottomPanel.invalidate();
        this.activity.backgroundContainer.invalidate();
        this.activity.adFrame = (FrameLayout) this.activity.findViewById(R.id.ad_view_container);
        // Posting queues the ad setup on the UI thread, so it runs after this layout callback
        // returns.
        this.activity.adFrame.post(new Runnable() {
            @Override
            public void run() {
                BannerLayoutListener.this.loadBannerAd();
            }
        });
    }

    private void loadBannerAd() {
        // A null size skips all ad setup and falls through to hiding the container.
        AdSize adSize = BirthdayVideoMakerApplication.getInstance().getAdsImplementation().getBannerAdSize();
        if (adSize != null) {
            System.out.println("AAAA not null");
            RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) this.activity.adFrame.getLayoutParams();
            // The container height is set to the ad's pixel height before the AdView is created,
            // so the space is reserved up front.
            containerParams.height = adSize.getHeightInPixels(this.activity.getApplicationContext());
            this.activity.adFrame.setLayoutParams(containerParams);
            this.activity.bannerAdView = new AdView(this.activity.getApplicationContext());
            this.activity.bannerAdView.setAdUnitId(this.activity.getString(R.string.banner_id));
            this.activity.bannerAdView.setAdSize(adSize);
            this.activity.bannerAdView.setAdListener(new BannerAdListener(this));
            AdRequest adRequest = new AdRequest.Builder().build();
            this.activity.bannerAdView.loadAd(adRequest);
            return;
        }
        this.activity.adFrame.setVisibility(View.GONE);
    }
}
