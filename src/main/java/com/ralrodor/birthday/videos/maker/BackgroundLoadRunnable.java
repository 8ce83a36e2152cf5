/*
 * Starts a new thread that posts LayoutSetupRunnable back to the UI thread, which then reads this
 * runnable's activity and audio path.
 */
package com.ralrodor.birthday.videos.maker;

class BackgroundLoadRunnable implements Runnable {
    final PreviewActivity activity;
    final String path;

    BackgroundLoadRunnable(PreviewActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void run() {
        try {
            new Thread(new BackgroundLoadThreadRunnable(this)).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
