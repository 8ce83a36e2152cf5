/*
 * Runs on the UI thread as the last step of the background load chain. It loads audio from the
 * path, prepares music and controls, attaches a horizontal thumbnail list, and then starts the
 * loading task.
 */
package com.ralrodor.birthday.videos.maker;

import androidx.recyclerview.widget.LinearLayoutManager;

class LayoutSetupRunnable implements Runnable {
    final BackgroundLoadThreadRunnable parent;

    LayoutSetupRunnable(BackgroundLoadThreadRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // The activity and path are reached through the two parent runnables, which carry them
        // through unchanged.
        BackgroundLoadRunnable backgroundLoadRunnable = this.parent.loader;
        PreviewActivity previewActivity = backgroundLoadRunnable.activity;
        previewActivity.loadAudioFile(backgroundLoadRunnable.path);
        previewActivity.prepareMusic();
        previewActivity.initControls();
        previewActivity.themesRecycler.setLayoutManager(new LinearLayoutManager(previewActivity, LinearLayoutManager.HORIZONTAL, false));
        previewActivity.thumbnailAdapter = new ThumbnailAdapter(previewActivity.self);
        previewActivity.themesRecycler.setAdapter(previewActivity.thumbnailAdapter);
        previewActivity.startLoadingTask();
    }
}
