/*
 * Posted by ProgressPoster, this hides the background container if it is visible, then starts a
 * PreviewLoadTask that rebuilds the preview frames.
 */
package com.ralrodor.birthday.videos.maker;

import android.view.View;

class PlaybackStarter implements Runnable {
    final ProgressPoster poster;

    PlaybackStarter(ProgressPoster poster) {
        this.poster = poster;
    }

    @Override
    public void run() {
        if (this.poster.sync.activity.backgroundContainer.getVisibility() == View.VISIBLE) {
            this.poster.sync.activity.backgroundContainer.setVisibility(View.GONE);
        }
        new PreviewLoadTask(this).execute(new Void[0]);
    }
}
