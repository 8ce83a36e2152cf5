/*
 * Runs on the UI thread and calls the activity's setCropRatio with the page index held by its
 * parent ShowPageRunnable.
 */
package com.ralrodor.birthday.videos.maker;

class ShowPageUiRunnable implements Runnable {
    final ShowPageRunnable parent;

    ShowPageUiRunnable(ShowPageRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        ShowPageRunnable showPageRunnable = this.parent;
        showPageRunnable.activity.setCropRatio(showPageRunnable.page);
    }
}
