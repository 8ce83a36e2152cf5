/*
 * Sticker that draws a Drawable at its intrinsic size, placed and transformed by the inherited
 * matrix.
 */
package sticker;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class DrawableSticker extends Sticker {
    private Drawable drawable;
    private Rect bounds2;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        // The size is captured once here, so later changes to the drawable's intrinsic size are
        // not picked up by draw.
        bounds2 = new Rect(0, 0, getWidth(), getHeight2());
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        drawable.setBounds(bounds2);
        drawable.draw(canvas);
        // Restoring removes the concatenated matrix so it does not affect later drawing on the
        // same canvas.
        canvas.restore();
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight2() {
        return drawable.getIntrinsicHeight();
    }
}
