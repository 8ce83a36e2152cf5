/*
 * Polls every 100 ms on uiHandler2 until the activity has one frame bitmap per selected image,
 * keeping music stopped while it waits. Then, if the save flag is set, it clears edits, shows the
 * bottom panel and starts recording; otherwise it finishes the activity.
 */
package com.ralrodor.birthday.videos.maker;

import android.view.View;

class ProgressCheckRunnable implements Runnable {
    final NativeAdAnimationListener parent;

    ProgressCheckRunnable(NativeAdAnimationListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Polls until a frame exists for every selected image
        if (this.parent.activity.frameBitmaps.size() == BirthdayVideoMakerApplication.getInstance().getSelectedImages().size()) {
            if (this.parent.activity.mediaPlayer != null && this.parent.activity.mediaPlayer.isPlaying()) {
                this.parent.activity.mediaPlayer.stop();
            }
            if (BirthdayVideoMakerApplication.isSaved) {
                if (this.parent.activity.mediaPlayer != null) {
                    this.parent.activity.mediaPlayer.stop();
                }
                this.parent.activity.clearEditState();
                if (this.parent.activity.bottomPanel.getVisibility() == View.GONE) {
                    this.parent.activity.bottomPanel.setVisibility(View.VISIBLE);
                }
                this.parent.activity.startRecording();
            } else {
                this.parent.activity.finish();
            }
            // Removing callbacks drops any pending copy so polling ends here, and the return skips
            // the repost below.
            this.parent.activity.uiHandler2.removeCallbacks(this);
            return;
        }
        if (this.parent.activity.mediaPlayer != null && this.parent.activity.mediaPlayer.isPlaying()) {
            this.parent.activity.mediaPlayer.stop();
        }
        // Example: with 5 selected images and 3 frames so far, it stops music if playing and
        // checks again after 100 ms.
        this.parent.activity.uiHandler2.postDelayed(this, 100);
    }
}
