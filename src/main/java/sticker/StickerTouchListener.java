/*
 * Three callbacks for touch-down, touch-up and move, each receiving the StickerViewString and the
 * MotionEvent.
 */
package sticker;

import android.view.MotionEvent;

import com.ralrodor.birthday.videos.maker.textStickerView.StickerViewString;

public interface StickerTouchListener {
    void onTouchDown(StickerViewString stickerView, MotionEvent event);
    void onTouchUp(StickerViewString stickerView, MotionEvent event);
    void onTouchMove(StickerViewString stickerView, MotionEvent event);
}
