/*
 * Touch listener that calls handleIconTouch on the sticker view at touch-down and ignores touch-up
 * and move events.
 */
package sticker;

import android.view.MotionEvent;

import com.ralrodor.birthday.videos.maker.textStickerView.StickerViewString;

public class DefaultStickerTouchListener implements StickerTouchListener {
    @Override
    public void onTouchDown(StickerViewString stickerView, MotionEvent event) {
        stickerView.handleIconTouch();
    }
    @Override
    public void onTouchUp(StickerViewString stickerView, MotionEvent event) {}
    @Override
    public void onTouchMove(StickerViewString stickerView, MotionEvent event) {}
}
