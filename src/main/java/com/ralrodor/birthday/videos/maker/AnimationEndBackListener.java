/*
 * Goes back through the activity's onBackPressed when an animation ends. While the static
 * isLoading flag is set, it shows a long centred wait toast instead.
 */
package com.ralrodor.birthday.videos.maker;

import android.view.animation.Animation;
import android.widget.Toast;

class AnimationEndBackListener implements Animation.AnimationListener {
    final PreviewActivity activity;

    AnimationEndBackListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        if (PreviewActivity.isLoading) {
            Toast toast = Toast.makeText(this.activity.app, "Please Wait....", Toast.LENGTH_LONG);
            // Gravity value 17 is Gravity.CENTER, with zero x and y offsets.
            toast.setGravity(17, 0, 0);
            toast.show();
        } else if (!PreviewActivity.isLoading) {
            this.activity.onBackPressed();
        }
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }

    @Override
    public void onAnimationStart(Animation arg0) {
    }
}
