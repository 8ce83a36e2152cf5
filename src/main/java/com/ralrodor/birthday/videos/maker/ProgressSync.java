/*
 * Hops from any thread onto the activity's UI thread by posting a ProgressPoster that carries this
 * activity and seek bar.
 */
package com.ralrodor.birthday.videos.maker;

import android.widget.SeekBar;

class ProgressSync implements Runnable {
    final PreviewActivity activity;
    final SeekBar seekBar;

    ProgressSync(PreviewActivity activity, SeekBar seekBar) {
        this.activity = activity;
        this.seekBar = seekBar;
    }

    @Override
    public void run() {
        this.activity.runOnUiThread(new ProgressPoster(this));
    }
}
