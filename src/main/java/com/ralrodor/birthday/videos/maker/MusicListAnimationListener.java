/*
 * Opens the music list screen when an animation ends; while the static loading flag is set, it
 * shows a centred wait toast instead. Before launching, it hides the two side panels and pauses
 * the preview. Afterwards it applies the zoom transition and clears edit state.
 */
package com.ralrodor.birthday.videos.maker;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

class MusicListAnimationListener implements Animation.AnimationListener {
    final PreviewActivity activity;

    MusicListAnimationListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        if (PreviewActivity.isLoading) {
            Toast toast = Toast.makeText(this.activity.app, "Please Wait....", Toast.LENGTH_LONG);
            toast.setGravity(17, 0, 0);
            toast.show();
        } else if (!PreviewActivity.isLoading) {
            if (this.activity.controlsPanel2.getVisibility() == View.VISIBLE) {
                this.activity.controlsPanel2.setVisibility(View.GONE);
            }
            if (this.activity.adsPanel.getVisibility() == View.VISIBLE) {
                this.activity.adsPanel.setVisibility(View.GONE);
            }
            // The pause is skipped when no preview runnable exists yet.
            if (this.activity.previewRunnable != null) {
                this.activity.previewRunnable.pause();
            }
            // Request code 11 is what the result callback receives for this launch, telling it
            // apart from other requests.
            this.activity.startActivityForResult(new Intent(this.activity, Default_music_list_activity.class), 11);
            this.activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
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
