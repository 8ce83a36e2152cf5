/*
 * Runs four seconds after the preview load. It rebuilds or resets the preview for the current
 * mode, advances playback and audio, and syncs the effect and animation counters to the seek bar.
 * It then pauses the preview, re-enables the controls and clears the loading and exporting flags.
 */
package com.ralrodor.birthday.videos.maker;

import android.view.View;
import android.widget.SeekBar;

class ProgressTickRunnable implements Runnable {
    final DelayedTickRunnable delayed;

    ProgressTickRunnable(DelayedTickRunnable delayed) {
        this.delayed = delayed;
    }

    @Override
    public void run() {
        try {
            // The activity and seek bar are reached through the chain of runnables and the load
            // task that created this one.
            PreviewActivity previewActivity = this.delayed.uiTick.loadTask.starter.poster.sync.activity;
            SeekBar seekBar = this.delayed.uiTick.loadTask.starter.poster.sync.seekBar;
            if (previewActivity.isVideoMode) {
                previewActivity.recreateViewsForMode();
            } else {
                previewActivity.resetPreviewView();
            }
            previewActivity.advancePlayback();
            previewActivity.seekAudio();
            if (seekBar.getProgress() < seekBar.getSecondaryProgress()) {
                // Elapsed seconds divided by the per-image duration, at 30 frames per image
                int frameTick = (int) (seekBar.getProgress() / 1000.0f / BirthdayVideoMakerApplication.getInstance().getFrameDuration() * 30.0f);
                // Example: 4500 ms of progress with a 3 second frame duration gives 4.5 / 3 * 30 =
                // 45.
                if (previewActivity.effectsOverlay != null) {
                    previewActivity.effectsOverlay.setCount(frameTick);
                }
                if (previewActivity.animationRenderer != null) {
                    previewActivity.animationRenderer.setCount(frameTick);
                }
            }
            previewActivity.previewRunnable.pause();
            if (previewActivity.controlsPanel.getVisibility() == View.VISIBLE) {
                previewActivity.controlsPanel.setVisibility(View.INVISIBLE);
            }
            previewActivity.durationSeekBar.setEnabled(true);
            previewActivity.indicatorSeekBar.setEnabled(true);
            seekBar.setEnabled(true);
            previewActivity.isSeekTracking = true;
            // Clearing isLoading lets the animation listeners act again instead of showing the
            // wait toast.
            PreviewActivity.isLoading = false;
            previewActivity.isExporting = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
