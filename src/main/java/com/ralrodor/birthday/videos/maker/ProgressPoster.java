/*
 * On the UI thread, this moves the activity's frame index and seek bar to lastProgress, clears
 * seeking, then schedules a PlaybackStarter 200 ms later.
 */
package com.ralrodor.birthday.videos.maker;

import android.os.Handler;

class ProgressPoster implements Runnable {
    final ProgressSync sync;

    ProgressPoster(ProgressSync sync) {
        this.sync = sync;
    }

    @Override
    public void run() {
        this.sync.activity.frameIndex = this.sync.activity.lastProgress;
        this.sync.activity.isSeeking = false;
        this.sync.seekBar.setProgress(this.sync.activity.lastProgress);
        new Handler().postDelayed(new PlaybackStarter(this), 200);
    }
}
