/*
 * Runs when an ad flow completes after saving. It records the saved file as the current directory,
 * passes its path to MediaScanHelper and clears the shared items list. It then opens the share
 * screen with the media item and resets the action counter. Last, it dismisses the progress dialog
 * and finishes the activity on the UI thread.
 */
package com.ralrodor.birthday.videos.maker;

import android.content.Intent;
import android.os.Bundle;

import com.ralrodor.birthday.videos.maker.ads.AdsImplementation;

import java.io.File;

import app.media.MediaScanHelper;

class ShareAdCallback implements AdsImplementation.AdCompletionCallback {
    final PreviewActivity activity;
    final File file;

    ShareAdCallback(PreviewActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onComplete() {
        try {
            this.activity.currentDirectory = this.file;
            if (this.activity.currentDirectory != null) {
                // The helper is built only for the work its constructor does; no reference to it
                // is kept.
                new MediaScanHelper(this.activity.getApplicationContext(), this.activity.currentDirectory.getAbsolutePath());
            }
            StoragePaths.sharedItems.clear();
            Intent intent = new Intent(this.activity, MyShareActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putParcelable("media_object", this.activity.mediaItem);
            intent.putExtras(bundle);
            intent.putExtra("isFrom", true);
            this.activity.startActivity(intent);
            BirthdayVideoMakerApplication.actionCounter = 0;
            ShareAdCallback shareAdCallback = this;
            // Dismissal and finishing go through runOnUiThread, so they run on the UI thread
            // whichever thread called onComplete.
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shareAdCallback.dismissAndFinish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissAndFinish() {
        if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
            this.activity.progressDialog.dismiss();
        }
        this.activity.finish();
    }
}
