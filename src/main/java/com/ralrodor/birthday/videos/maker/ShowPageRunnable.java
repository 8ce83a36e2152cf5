package com.ralrodor.birthday.videos.maker;

class ShowPageRunnable implements Runnable {
    final PreviewActivity activity;
    final int page;

    ShowPageRunnable(PreviewActivity a, int p) {
        this.activity = a;
        this.page = p;
    }

    /**
     * May run on any thread, so it hands the view work to the UI thread.
     */
    @Override
    public void run() {
        activity.runOnUiThread(new ShowPageUiRunnable(this));
    }
}
