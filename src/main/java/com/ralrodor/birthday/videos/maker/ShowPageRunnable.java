/*
 * Carries a page index to the UI thread, where ShowPageUiRunnable passes it to the activity's
 * setCropRatio.
 */
package com.ralrodor.birthday.videos.maker;

class ShowPageRunnable implements Runnable {
    final PreviewActivity activity;
    final int page;

    ShowPageRunnable(PreviewActivity activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new ShowPageUiRunnable(this));
    }
}
