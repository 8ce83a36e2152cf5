/*
 * Rebuilds the preview from the app's selected images and then resumes playback. onPreExecute runs
 * on the UI thread: it pauses music, clears the panels, reloads the frame list and frame duration,
 * sizes the seek bar to the whole timeline and disables the seek bars. doInBackground then renders
 * each frame in turn through the activity's buildFrame. onPostExecute clears the busy flags, sets
 * panel visibility from the activity's audio, blur and playback flags, starts a UiTickRunnable
 * thread and resumes or pauses previewRunnable. All state is shared through the PreviewActivity
 * reached by starter.poster.sync and through static fields on PreviewActivity.
 */
package com.ralrodor.birthday.videos.maker;

import android.os.AsyncTask;
import android.view.View;


import java.util.ArrayList;

class PreviewLoadTask extends AsyncTask<Void, Void, Void> {
    final PlaybackStarter starter;

    PreviewLoadTask(PlaybackStarter starter) {
        super();
        this.starter = starter;
    }

    @Override
    protected Void doInBackground(Void... params) {
        int i = 0;
        try {
            while (true) {
                // The size is read on every pass, so the loop covers the list assigned to frames
                // in onPreExecute, which AsyncTask runs before this method.
                if (i >= this.starter.poster.sync.activity.frames.size()) {
                    break;
                }
                try {
                    // currentImagePath is set to this frame's path just before buildFrame runs,
                    // one frame at a time on this background thread.
                    this.starter.poster.sync.activity.currentImagePath = this.starter.poster.sync.activity.frames.get(i).getPath();
                    this.starter.poster.sync.activity.buildFrame();
                    // Only the first frame's result is kept in the static previewBitmap2, read
                    // from previewBitmap right after that frame's buildFrame call.
                    if (i == 0) {
                        PreviewActivity.previewBitmap2 = this.starter.poster.sync.activity.previewBitmap;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground, so everything reset here is in place before
        // any frame is built.
        this.starter.poster.sync.activity.isSeeking = false;
        this.starter.poster.sync.activity.clearEditState();
        this.starter.poster.sync.activity.busyFlag2 = true;
        this.starter.poster.sync.activity.alreadyApplied = false;
        this.starter.poster.sync.activity.busyFlag1 = true;
        this.starter.poster.sync.activity.pauseMusic();
        if (!this.starter.poster.sync.activity.hasReturnedResult) {
            this.starter.poster.sync.activity.pauseMusic();
        }
        // 4 is View.INVISIBLE; the controls panel is shown again only from that state, not from
        // GONE.
        if (this.starter.poster.sync.activity.controlsPanel.getVisibility() == 4) {
            this.starter.poster.sync.activity.controlsPanel.setVisibility(View.VISIBLE);
        }
        this.starter.poster.sync.activity.bottomPanel.removeAllViews();
        this.starter.poster.sync.activity.backgroundContainer.removeAllViews();
        this.starter.poster.sync.activity.bottomLayout.removeAllViews();
        // These are static, so they hold one value shared by every PreviewActivity; the output
        // size copies the current canvas size.
        PreviewActivity.isLoading = true;
        PreviewActivity.outputWidth = this.starter.poster.sync.activity.canvasWidth;
        PreviewActivity.outputHeight = this.starter.poster.sync.activity.canvasHeight;
        this.starter.poster.sync.activity.frameBitmaps.clear();
        this.starter.poster.sync.activity.hasPreviewFrames = true;
        // frameRate is read through the app reference held before the next lines replace it with
        // the application singleton.
        this.starter.poster.sync.activity.frameRate = this.starter.poster.sync.activity.app.getFrameDuration();
        PreviewActivity previewActivity = this.starter.poster.sync.activity;
        previewActivity.app = BirthdayVideoMakerApplication.getInstance();
        this.starter.poster.sync.activity.frames = new ArrayList<>();
        // frames is replaced by getSelectedImages(), and its size drives both the seek bar range
        // below and the loop in doInBackground.
        this.starter.poster.sync.activity.frames = this.starter.poster.sync.activity.app.getSelectedImages();
        this.starter.poster.sync.seekBar.setProgress(this.starter.poster.sync.activity.lastProgress);
        this.starter.poster.sync.activity.currentTimeText.setText(PreviewActivity.formatDuration(this.starter.poster.sync.activity.lastProgress));
        // The timeline spans the gaps between frames, hence size minus one: 5 frames at a
        // frameRate of 2.0 give 4 * 2.0 * 1000 = 8000, and a single frame gives 0.
        int totalDuration = (int) ((this.starter.poster.sync.activity.frames.size() - 1) * this.starter.poster.sync.activity.frameRate * 1000.0f);
        this.starter.poster.sync.seekBar.setMax(totalDuration);
        String formattedDuration = PreviewActivity.formatDuration(totalDuration);
        this.starter.poster.sync.activity.durationText.setText(formattedDuration);
        this.starter.poster.sync.activity.hasPendingEdit = false;
        // All three seek bars stay disabled while frames are being built.
        this.starter.poster.sync.activity.durationSeekBar.setEnabled(false);
        this.starter.poster.sync.activity.indicatorSeekBar.setEnabled(false);
        this.starter.poster.sync.seekBar.setEnabled(false);
    }

    @Override
    protected void onPostExecute(Void aResult) {
        super.onPostExecute(aResult);
        // Runs on the UI thread after every frame has been attempted; it reverses the busy flags
        // set in onPreExecute and marks playback as started.
        this.starter.poster.sync.activity.hasReturnedResult = false;
        this.starter.poster.sync.activity.busyFlag2 = false;
        this.starter.poster.sync.activity.busyFlag1 = false;
        this.starter.poster.sync.activity.playbackStarted = true;
        if (this.starter.poster.sync.activity.backgroundContainer.getVisibility() == View.VISIBLE) {
            this.starter.poster.sync.activity.backgroundContainer.setVisibility(View.GONE);
        }
        if (this.starter.poster.sync.activity.bottomLayout.getVisibility() == View.VISIBLE) {
            this.starter.poster.sync.activity.bottomLayout.setVisibility(View.GONE);
        }
        PreviewActivity.isRendering = true;
        this.starter.poster.sync.activity.timelineReady = true;
        this.starter.poster.sync.activity.controlsEnabledC = true;
        this.starter.poster.sync.activity.controlsEnabledD = true;
        this.starter.poster.sync.activity.controlsEnabledA = true;
        this.starter.poster.sync.activity.controlsEnabledB = true;
        // With audio present, controlsPanel2 is hidden first; the blur branches below may show it
        // again.
        if (this.starter.poster.sync.activity.hasAudio && this.starter.poster.sync.activity.controlsPanel2.getVisibility() == View.VISIBLE) {
            this.starter.poster.sync.activity.controlsPanel2.setVisibility(View.GONE);
        }
        // Without blur selected, nothing more changes here. With blur but no canPlay, the ads
        // panel is shown. With both, the ads panel is hidden when isFrameChanging, and
        // controlsPanel2 ends up visible either way.
        if (!this.starter.poster.sync.activity.blurSelected) {
            if (this.starter.poster.sync.activity.blurSelected && this.starter.poster.sync.activity.canPlay && this.starter.poster.sync.activity.controlsPanel2.getVisibility() == View.GONE) {
                this.starter.poster.sync.activity.controlsPanel2.setVisibility(View.VISIBLE);
            }
        } else if (!this.starter.poster.sync.activity.canPlay) {
            if (this.starter.poster.sync.activity.adsPanel.getVisibility() == View.GONE) {
                this.starter.poster.sync.activity.adsPanel.setVisibility(View.VISIBLE);
            }
        } else {
            if (this.starter.poster.sync.activity.isFrameChanging) {
                if (this.starter.poster.sync.activity.adsPanel.getVisibility() == View.VISIBLE) {
                    this.starter.poster.sync.activity.adsPanel.setVisibility(View.GONE);
                }
            } else if (this.starter.poster.sync.activity.controlsPanel2.getVisibility() == View.VISIBLE) {
                this.starter.poster.sync.activity.controlsPanel2.setVisibility(View.GONE);
            }
            if (this.starter.poster.sync.activity.controlsPanel2.getVisibility() == View.GONE) {
                this.starter.poster.sync.activity.controlsPanel2.setVisibility(View.VISIBLE);
            }
            if (this.starter.poster.sync.activity.backgroundContainer.getVisibility() == View.VISIBLE) {
                this.starter.poster.sync.activity.backgroundContainer.setVisibility(View.GONE);
            }
            if (this.starter.poster.sync.activity.bottomLayout.getVisibility() == View.VISIBLE) {
                this.starter.poster.sync.activity.bottomLayout.setVisibility(View.GONE);
            }
        }
        // audioChanged decides whether the duration controls appear: true shows durationPanel and
        // indicatorSeekBar, false hides them, with the seek bar set to INVISIBLE so it keeps its
        // layout space.
        if (this.starter.poster.sync.activity.audioChanged) {
            if (this.starter.poster.sync.activity.durationPanel.getVisibility() == View.GONE) {
                this.starter.poster.sync.activity.durationPanel.setVisibility(View.VISIBLE);
            }
            if (this.starter.poster.sync.activity.indicatorSeekBar.getVisibility() == View.INVISIBLE) {
                this.starter.poster.sync.activity.indicatorSeekBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (this.starter.poster.sync.activity.durationPanel.getVisibility() == View.VISIBLE) {
                this.starter.poster.sync.activity.durationPanel.setVisibility(View.GONE);
            }
            if (this.starter.poster.sync.activity.indicatorSeekBar.getVisibility() == View.VISIBLE) {
                this.starter.poster.sync.activity.indicatorSeekBar.setVisibility(View.INVISIBLE);
            }
        }
        if (this.starter.poster.sync.activity.blockingOverlay.getVisibility() == View.VISIBLE) {
            this.starter.poster.sync.activity.blockingOverlay.setVisibility(View.GONE);
        }
        this.starter.poster.sync.activity.leftPanel.setClickable(true);
        this.starter.poster.sync.activity.bottomBar.setClickable(true);
        // UiTickRunnable is started on a new plain thread with this task passed in, after all
        // flags and panels above are set.
        new Thread(new UiTickRunnable(this)).start();
        // Resumes previewRunnable unless it is paused, and pauses it otherwise.
        if (!this.starter.poster.sync.activity.previewRunnable.isPaused()) {
            this.starter.poster.sync.activity.previewRunnable.resume();
        } else {
            this.starter.poster.sync.activity.previewRunnable.pause();
        }
    }
}
