/*
 * Runs on the worker thread and just posts a LayoutSetupRunnable to the activity's UI thread.
 */
package com.ralrodor.birthday.videos.maker;

class BackgroundLoadThreadRunnable implements Runnable {
    final BackgroundLoadRunnable loader;

    BackgroundLoadThreadRunnable(BackgroundLoadRunnable loader) {
        this.loader = loader;
    }
    @Override
    public void run() {
        loader.activity.runOnUiThread(new LayoutSetupRunnable(this));
    }
}
