/*
 * Opens the folder list when an animation ends; while the static loading flag is set, it shows a
 * centred wait toast instead. The preview is paused before the list opens. Afterwards the two side
 * panels are hidden and edit state is cleared.
 */
package com.ralrodor.birthday.videos.maker;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

class ResetAnimationListener implements Animation.AnimationListener {
    final PreviewActivity activity;

    ResetAnimationListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        if (PreviewActivity.isLoading) {
            Toast toast = Toast.makeText(this.activity.app, "Please Wait....", Toast.LENGTH_LONG);
            // Gravity value 17 is Gravity.CENTER.
            toast.setGravity(17, 0, 0);
            toast.show();
        } else if (!PreviewActivity.isLoading) {
            // The pause is skipped when no preview runnable exists.
            if (this.activity.previewRunnable != null) {
                this.activity.previewRunnable.pause();
            }
            this.activity.openFolderList();
            if (this.activity.controlsPanel2.getVisibility() == View.VISIBLE) {
                this.activity.controlsPanel2.setVisibility(View.GONE);
            }
            if (this.activity.adsPanel.getVisibility() == View.VISIBLE) {
                this.activity.adsPanel.setVisibility(View.GONE);
            }
            this.activity.clearEditState();
        }
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }

    @Override
    public void onAnimationStart(Animation arg0) {
    }
}
