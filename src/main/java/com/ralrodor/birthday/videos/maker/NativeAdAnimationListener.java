/*
 * When an animation ends, switches the preview into saving: it clears edits, stops music, sets the
 * app-wide save flag, shows the progress dialog and hides the preview layers. It then schedules
 * preparation after 100 ms and starts a ProgressCheckRunnable poll on uiHandler2. The ad
 * placeholder gets the native ad already held by the ads implementation, or a freshly loaded one
 * when the network is up; failing both, the placeholder is hidden. A freshly loaded ad is shown at
 * once and also stored through a one-off NativeAdCacheTask.
 */
package com.ralrodor.birthday.videos.maker;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import app.network.NetworkUtils;

class NativeAdAnimationListener implements Animation.AnimationListener {
    final PreviewActivity activity;

    NativeAdAnimationListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        try {
            this.activity.clearEditState();
            if (this.activity.mediaPlayer != null) {
                this.activity.mediaPlayer.stop();
            }
            // isSaved is set before the progress dialog is shown.
            BirthdayVideoMakerApplication.isSaved = true;
            this.activity.progressDialog.show();
            if (this.activity.backgroundContainer.getVisibility() == View.VISIBLE) {
                this.activity.backgroundContainer.setVisibility(View.GONE);
            }
            if (this.activity.bottomLayout.getVisibility() == View.VISIBLE) {
                this.activity.bottomLayout.setVisibility(View.GONE);
            }
            NativeAdAnimationListener nativeAdAnimationListener = this;
            // Preparation is posted rather than called, so it runs after this callback returns and
            // the view changes above have been applied.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    nativeAdAnimationListener.startPreparingTask();
                }
            }, 100);
            this.activity.saveIcon.startAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.rotation));
            // ProgressCheckRunnable reposts itself every 100 ms until frames are ready, then
            // starts recording or finishes the activity.
            this.activity.playbackRunnable = new ProgressCheckRunnable(this);
            this.activity.uiHandler2.postDelayed(this.activity.playbackRunnable, 100);
            this.activity.adLoader = BirthdayVideoMakerApplication.getInstance().getAdsImplementation().getNativeAdHolder();
            if (this.activity.adLoader != null) {
                // When the holder is null, nativeAd2 keeps its previous value, so an ad stored
                // earlier can still be shown below.
                this.activity.nativeAd2 = this.activity.adLoader.getNativeAd();
            }
            if (this.activity.nativeAd2 != null) {
                if (this.activity.adPlaceholder.getVisibility() == View.GONE) {
                    this.activity.adPlaceholder.setVisibility(View.VISIBLE);
                }
                this.activity.adLayout = this.activity.getLayoutInflater().inflate(R.layout.ad_unified, null);
                this.activity.adView = (NativeAdView) this.activity.adLayout.findViewById(R.id.ad);
                this.activity.showNativeAd(this.activity.adLayout, this.activity.adPlaceholder, this.activity.nativeAd2);
            } else if (NetworkUtils.isNetworkAvailable(this.activity.getApplicationContext())) {
                BirthdayVideoMakerApplication.getInstance().getAdsImplementation().loadNativeAd(this.activity.getString(R.string.native_ad_unit),
                        nativeAd -> onNativeAdLoaded(nativeAd));
            } else {
                this.activity.adPlaceholder.setVisibility(View.GONE);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    private void startPreparingTask() {
        this.activity.startPreparing();
    }

    private void onNativeAdLoaded(NativeAd nativeAd) {
        try {
            // An ad that arrives while the activity is destroyed, finishing or being recreated is
            // destroyed instead of shown.
            if (this.activity.isDestroyed() || this.activity.isFinishing() || this.activity.isChangingConfigurations()) {
                nativeAd.destroy();
            } else {
                this.activity.nativeAd = nativeAd;
                this.activity.adLayout = this.activity.getLayoutInflater().inflate(R.layout.ad_unified, null);
                this.activity.adView = (NativeAdView) this.activity.adLayout.findViewById(R.id.ad);
                this.activity.showNativeAd(this.activity.adLayout, this.activity.adPlaceholder, this.activity.nativeAd);
                // At most one cache task is started at a time; the task clears nativeAdTask when
                // it finishes.
                if (this.activity.nativeAdTask == null) {
                    this.activity.nativeAdTask = new NativeAdCacheTask(this, nativeAd);
                    BackgroundTasks.execute(this.activity.nativeAdTask);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
