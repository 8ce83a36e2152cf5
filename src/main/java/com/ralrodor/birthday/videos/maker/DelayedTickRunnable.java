/*
 * Runs on the UI thread and schedules a ProgressTickRunnable four seconds later, using a Handler
 * bound to that thread's looper.
 */
package com.ralrodor.birthday.videos.maker;

import android.os.Handler;

class DelayedTickRunnable implements Runnable {
    final UiTickRunnable uiTick;

    DelayedTickRunnable(UiTickRunnable uiTick) {
        this.uiTick = uiTick;
    }

    @Override
    public void run() {
        new Handler().postDelayed(new ProgressTickRunnable(this), 4000);
    }
}
