/*
 * Hops to the activity's UI thread, reached through the load task chain, and runs
 * DelayedTickRunnable there.
 */
package com.ralrodor.birthday.videos.maker;

class UiTickRunnable implements Runnable {
    final PreviewLoadTask loadTask;

    UiTickRunnable(PreviewLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void run() {
        this.loadTask.starter.poster.sync.activity.runOnUiThread(new DelayedTickRunnable(this));
    }
}
