/*
 * Stores a freshly loaded native ad as the activity's held ad on a background task, keeping any ad
 * already there. Afterwards it clears the activity's task slot.
 */
package com.ralrodor.birthday.videos.maker;

import com.google.android.gms.ads.nativead.NativeAd;

class NativeAdCacheTask extends BackgroundTasks.Task<Boolean> {
    final NativeAdAnimationListener parent;
    final NativeAd ad;

    NativeAdCacheTask(NativeAdAnimationListener parent, NativeAd ad) {
        this.parent = parent;
        this.ad = ad;
    }

    @Override
    public Boolean doInBackground() {
        if (this.parent.activity.nativeAd2 == null) {
            this.parent.activity.nativeAd2 = this.ad;
        }
        // The result is always false and onPostExecute ignores it.
        return Boolean.valueOf(false);
    }

    @Override
    public void onPostExecute(Boolean result) {
        try {
            this.parent.activity.nativeAdTask = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
