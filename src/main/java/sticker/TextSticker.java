/*
 * Sticker that draws wrapped text over a background drawable whose intrinsic size sets the
 * sticker's size. Callers configure it through the chained setters, then call fitTextToBounds.
 * That call shrinks the text size, ellipsizes the text if it still does not fit the text box, and
 * builds the StaticLayout that draw uses. draw dereferences that layout, so it must not run before
 * a fitTextToBounds that got past its early return.
 */
package sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.core.content.ContextCompat;

import com.ralrodor.birthday.videos.maker.R;

public class TextSticker extends Sticker {
    private StaticLayout layout;
    private final Context context;
    private final TextPaint paint;
    private Drawable background;
    private final Rect bounds3;
    private final Rect textBounds;
    private float lineSpacingMultiplier = 1.0F;
    private float lineSpacingExtra = 0.0F;
    private Layout.Alignment alignment;
    private float minTextSize;
    private float textSize;
    private CharSequence text;
    private int baseWidth;

    public TextSticker(Context context) {
        this(context, null);
    }

    private TextSticker(Context context, Drawable background) {
        this.enabled = true;
        this.context = context;
        this.background = background;
        if (this.background == null) {
            // Without a given background the transparent resource is used, so the size calls below
            // have a drawable to measure.
            this.background = ContextCompat.getDrawable(context, R.drawable.sticker_transparent_background);
        }

        this.paint = new TextPaint(1);
        this.bounds3 = new Rect(0, 0, this.getWidth(), this.getHeight2());
        this.textBounds = new Rect(0, 0, this.getWidth(), this.getHeight2());
        // Sizes are in pixels: with a scaledDensity of 2, 32 sp becomes 64 px and the 6 sp floor
        // becomes 12 px.
        this.minTextSize = this.spToPixels(6.0F);
        this.textSize = this.spToPixels(32.0F);
        this.alignment = Layout.Alignment.ALIGN_CENTER;
        this.paint.setTextSize(this.textSize);
        // Text starts fully transparent. setTextColor replaces the alpha with the colour's own, so
        // it must be called for the text to show.
        this.paint.setAlpha(0);
    }

    private float spToPixels(float sp) {
        return sp * this.context.getResources().getDisplayMetrics().scaledDensity;
    }

    public TextSticker setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public TextSticker setTextColor(int color) {
        this.paint.setColor(color);
        return this;
    }

    public TextSticker setTypeface(Typeface typeface) {
        this.paint.setTypeface(typeface);
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        Matrix matrix = this.getMatrix();
        canvas.save();
        canvas.concat(matrix);
        if (this.background != null) {
            this.background.setBounds(this.bounds3);
            this.background.draw(canvas);
        }
        canvas.restore();
        canvas.save();
        canvas.concat(matrix);
        // When the text box width equals baseWidth, the layout is centred vertically in the whole
        // sticker. Otherwise it moves to the text box's left edge and is centred within the box's
        // height.
        if (this.textBounds.width() == this.baseWidth) {
            canvas.translate(0.0F, (float)(this.getHeight2() / 2 - this.layout.getHeight() / 2));
        } else {
            canvas.translate((float)this.textBounds.left, (float)(this.textBounds.top + this.textBounds.height() / 2 - this.layout.getHeight() / 2));
        }

        this.layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public Drawable getDrawable() {
        return this.background;
    }

    @Override
    public int getWidth() {
        return this.background.getIntrinsicWidth();
    }

    @Override
    public int getHeight2() {
        return this.background.getIntrinsicHeight();
    }

    public CharSequence getText() {
        return this.text;
    }

    /**
     * Leaves the shared paint at this size; fitTextToBounds resets it before building the final
     * layout.
     */
    protected int measureTextHeight(CharSequence source, int width, float textSize) {
        this.paint.setTextSize(textSize);
        StaticLayout layout = new StaticLayout(source, this.paint, width, Layout.Alignment.ALIGN_NORMAL, this.lineSpacingMultiplier, this.lineSpacingExtra, true);
        return layout.getHeight();
    }

    public TextSticker fitTextToBounds() {
        int textHeight = this.textBounds.height();
        int textWidth = this.textBounds.width();
        CharSequence text = this.getText();
        // Empty text, a zero-size box or a non-positive text size returns without building a
        // layout, leaving any earlier one in place.
        if (text != null && text.length() > 0 && textHeight > 0 && textWidth > 0 && this.textSize > 0.0F) {
            float ellipsizedHeight = this.textSize;
            int layoutHeight = this.measureTextHeight(text, textWidth, ellipsizedHeight);

            // Steps down 2 px at a time, clamped at minTextSize. With 64 px and a 12 px floor it
            // tries 64, 62, 60 and so on until the height fits, and from 13 it goes straight to
            // 12.
            while(layoutHeight > textHeight && ellipsizedHeight > this.minTextSize) {
                ellipsizedHeight = Math.max(ellipsizedHeight - 2.0F, this.minTextSize);
                layoutHeight = this.measureTextHeight(text, textWidth, ellipsizedHeight);
            }

            // If the text is still too tall at the smallest size, it is cut after the last line
            // that fits and ends with an ellipsis.
            if (ellipsizedHeight == this.minTextSize && layoutHeight > textHeight) {
                TextPaint textPaint = new TextPaint(this.paint);
                textPaint.setTextSize(ellipsizedHeight);
                StaticLayout layout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, this.lineSpacingMultiplier, this.lineSpacingExtra, false);
                if (layout.getLineCount() > 0) {
                    // The line containing the box's bottom edge is the first that does not fit, so
                    // the one before it is the last kept. This is -1 when even the first line
                    // overflows, and then nothing is cut.
                    int lastLine = layout.getLineForVertical(textHeight) - 1;
                    if (lastLine >= 0) {
                        int start = layout.getLineStart(lastLine);
                        int end = layout.getLineEnd(lastLine);
                        float lineWidth = layout.getLineWidth(lastLine);
                        float ellipseWidth = textPaint.measureText("\u2026");

                        // Drops one character from the end of that line per pass and re-measures,
                        // until the line plus the ellipsis width fits the box width.
                        for(; (float)textWidth < lineWidth + ellipseWidth; lineWidth = textPaint.measureText(text.subSequence(start, end + 1).toString())) {
                            --end;
                        }

                        // Replaces the stored text, so later fits start from the shortened
                        // version.
                        this.setText(text.subSequence(0, end) + "\u2026");
                    }
                }
            }

            this.paint.setTextSize(ellipsizedHeight);
            // Built from the field, which may now hold the ellipsized text, using the configured
            // alignment rather than the ALIGN_NORMAL used while measuring.
            this.layout = new StaticLayout(this.text, this.paint, this.textBounds.width(), this.alignment, this.lineSpacingMultiplier, this.lineSpacingExtra, true);
            return this;
        } else {
            return this;
        }
    }

    public TextSticker setShadow(float radius, float offsetX, float offsetY, int shadowColor) {
        this.paint.setShadowLayer(radius, offsetX, offsetY, shadowColor);
        return this;
    }
}
