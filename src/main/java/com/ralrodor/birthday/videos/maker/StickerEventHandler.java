/*
 * Tracks sticker changes on the preview. Adding, moving, flipping or committing a sticker sets the
 * activity's hasMask flag. Ending an edit or committing takes the edit view out of edit mode when
 * one exists. Selection, deselection and double taps are ignored.
 */
package com.ralrodor.birthday.videos.maker;

import com.ralrodor.birthday.videos.maker.textStickerView.StickerViewString;

import sticker.Sticker;

class StickerEventHandler implements StickerViewString.OnStickerEventListener {
    final PreviewActivity activity;

    StickerEventHandler(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStickerAdded(Sticker sticker) {
        this.activity.hasMask = true;
    }

    @Override
    public void onStickerMoved(Sticker sticker) {
        this.activity.hasMask = true;
    }

    @Override
    public void onStickerEditEnded(Sticker sticker) {
        // editView may be null, and then the edit-mode reset is skipped.
        if (this.activity.editView != null) {
            this.activity.editView.setInEdit(false);
        }
    }

    @Override
    public void onStickerSelected(Sticker sticker) {
    }

    @Override
    public void onStickerDeselected(Sticker sticker) {
    }

    @Override
    public void onStickerFlipped(Sticker sticker) {
        this.activity.hasMask = true;
    }

    @Override
    public void onStickerCommitted(Sticker sticker) {
        // A commit both marks the change and leaves edit mode.
        this.activity.hasMask = true;
        if (this.activity.editView != null) {
            this.activity.editView.setInEdit(false);
        }
    }

    @Override
    public void onStickerDoubleTapped(Sticker sticker) {
    }
}
