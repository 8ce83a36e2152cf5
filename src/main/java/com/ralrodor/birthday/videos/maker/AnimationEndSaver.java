/*
 * Listens to the done button's bounce animation and, when it ends, saves GridBitmaps_Activity's
 * arrangeMode under the "arrange" preference and then runs the activity's applyArrangement.
 */
package com.ralrodor.birthday.videos.maker;

import android.content.SharedPreferences;
import android.view.animation.Animation;

class AnimationEndSaver implements Animation.AnimationListener {
    final GridBitmaps_Activity activity;
    final SharedPreferences.Editor editor;

    AnimationEndSaver(GridBitmaps_Activity activity, SharedPreferences.Editor editor) {
        this.activity = activity;
        this.editor = editor;
    }

    @Override
    public void onAnimationStart(Animation arg0) {
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        // The mode is stored before applyArrangement runs, so the saved value is the one in effect
        // when arranging starts.
        editor.putInt("arrange", activity.arrangeMode).apply();
        activity.applyArrangement();
    }
}
