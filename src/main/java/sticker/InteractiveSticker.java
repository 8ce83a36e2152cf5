/*
 * Drawable sticker that carries an integer type, a fixed minimum size of 30 and caller-set x and y
 * offsets. It passes each touch event on to an optional StickerTouchListener, such as
 * DefaultStickerTouchListener or a BaseStickerTouchListener subclass.
 */
package sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.ralrodor.birthday.videos.maker.textStickerView.StickerViewString;

public class InteractiveSticker extends DrawableSticker implements StickerTouchListener {
    /**
     * No setter changes this, so getMinSize always returns 30.
     */
    private float minSize = 30;
    private int stickerType = 0;
    private StickerTouchListener touchListener;
    /**
     * Offsets are only stored and returned here; drawing does not use them.
     */
    private float offsetX, offsetY;

    public InteractiveSticker(Drawable drawable, int stickerType) {
        super(drawable);
        this.stickerType = stickerType;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * With no listener set, touch events are ignored.
     */
    @Override
    public void onTouchDown(StickerViewString stickerView, MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouchDown(stickerView, event);
        }
    }

    @Override
    public void onTouchUp(StickerViewString stickerView, MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouchUp(stickerView, event);
        }
    }

    @Override
    public void onTouchMove(StickerViewString stickerView, MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouchMove(stickerView, event);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    public float getMinSize() {
        return minSize;
    }

    public int getStickerType() {
        return stickerType;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    /**
     * Replaces any earlier listener; null turns touch handling off.
     */
    public void setTouchListener(StickerTouchListener touchListener) {
        this.touchListener = touchListener;
    }

}
