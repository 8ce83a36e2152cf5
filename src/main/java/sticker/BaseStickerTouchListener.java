/*
 * Touch listener whose touch-down calls handleIconAction with a value each subclass supplies
 * through getAlphaValue; touch-up and move do nothing.
 */
package sticker;

import android.view.MotionEvent;

import com.ralrodor.birthday.videos.maker.textStickerView.StickerViewString;

public abstract class BaseStickerTouchListener implements StickerTouchListener {
    @Override
    public void onTouchDown(StickerViewString stickerView, MotionEvent event) {
        stickerView.handleIconAction(getAlphaValue());
    }
    @Override
    public void onTouchUp(StickerViewString stickerView, MotionEvent event) {}
    @Override
    public void onTouchMove(StickerViewString stickerView, MotionEvent event) {}

    protected abstract int getAlphaValue();
}
