/*
 * Lets the user build a colour from hue, saturation, brightness and, optionally, opacity. A
 * private PickerView holds the state as an HSV triple plus a separate alpha. Touches in the
 * square, the hue strip or the alpha strip rewrite that state and redraw it, and the preview band
 * always shows getColor. The AlertDialog wraps the view and reads getColor only when OK is
 * pressed, so drags that end in a cancel change nothing.
 */
package com.ralrodor.birthday.videos.maker.color;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

/**
 * A dialog to pick any colour: a saturation/brightness square, a hue strip beside it and, when
 * alpha is supported, an opacity strip below; the lower band previews the colour. OK hands the
 * colour to onColorPicked, Cancel (or back) calls onDismiss.
 */
public class ColorPickerDialog {

    public interface OnColorPickListener {
        void onDismiss(ColorPickerDialog dialog);

        void onColorPicked(ColorPickerDialog dialog, int color);
    }

    private final AlertDialog dialog;
    private final PickerView pickerView;

    public ColorPickerDialog(Context context, int color, boolean supportsAlpha, final OnColorPickListener listener) {
        pickerView = new PickerView(context, color, supportsAlpha);
        dialog = new AlertDialog.Builder(context)
                .setView(pickerView)
                .setPositiveButton(android.R.string.ok, (d, which) -> listener.onColorPicked(this, pickerView.getColor()))
                .setNegativeButton(android.R.string.cancel, (d, which) -> listener.onDismiss(this))
                .setOnCancelListener(d -> listener.onDismiss(this))
                .create();
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    public void show() {
        dialog.show();
    }

    private static class PickerView extends View {
        /**
         * Seven evenly spaced stops, drawn top to bottom: hue 360 at the top, falling 60 degrees
         * per stop to 0 at the bottom, which matches how onDraw and onTouchEvent map hue to y.
         */
        private static final int[] HUES = {Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED};

        private final boolean supportsAlpha;
        /**
         * Hue in degrees, then saturation and value from 0 to 1; alpha is kept apart because an
         * HSV triple has none.
         */
        private final float[] hsv = new float[3];
        private int alpha;
        private final float gap;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF svRect = new RectF();
        private final RectF hueRect = new RectF();
        private final RectF alphaRect = new RectF();
        private final RectF previewRect = new RectF();
        /** The area a touch began in: 0 square, 1 hue, 2 alpha, -1 none. */
        private int dragArea = -1;

        PickerView(Context context, int color, boolean supportsAlpha) {
            super(context);
            this.supportsAlpha = supportsAlpha;
            Color.colorToHSV(color, hsv);
            // Without alpha support the picked colour is always fully opaque, whatever alpha the
            // starting colour had.
            alpha = supportsAlpha ? Color.alpha(color) : 255;
            // A single 16 dp unit that sizes every margin, strip and marker.
            gap = 16 * getResources().getDisplayMetrics().density;
            markerPaint.setStyle(Paint.Style.STROKE);
            markerPaint.setStrokeWidth(gap / 6);
            markerPaint.setColor(Color.WHITE);
        }

        int getColor() {
            return Color.HSVToColor(alpha, hsv);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = resolveSize((int) (gap * 18), widthMeasureSpec);
            // Leaves a preview band three gaps tall below the square, with or without the alpha
            // strip: with gap 48 px and width 864, the height is 912 without alpha and 1056 with
            // it.
            int height = (int) (width - gap * 3 + (supportsAlpha ? gap * 3 : 0) + gap * 4);
            setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            float side = w - gap * 5;
            svRect.set(gap, gap, gap + side, gap + side);
            // The hue strip takes the two gaps of width left beside the square and matches the
            // square's height.
            hueRect.set(svRect.right + gap, gap, w - gap, svRect.bottom);
            float top = svRect.bottom + gap;
            if (supportsAlpha) {
                alphaRect.set(gap, top, w - gap, top + gap * 2);
                top = alphaRect.bottom + gap;
            }
            // The preview keeps at least one gap of height even when the view gets less height
            // than it asked for.
            previewRect.set(gap, top, w - gap, Math.max(top + gap, h - gap));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int hue = Color.HSVToColor(new float[]{hsv[0], 1f, 1f});
            // Going from white to the pure hue across the square sets saturation; the
            // transparent-to-black pass drawn over it darkens downward for brightness.
            paint.setShader(new LinearGradient(svRect.left, 0, svRect.right, 0, Color.WHITE, hue, Shader.TileMode.CLAMP));
            canvas.drawRect(svRect, paint);
            paint.setShader(new LinearGradient(0, svRect.top, 0, svRect.bottom, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP));
            canvas.drawRect(svRect, paint);
            paint.setShader(new LinearGradient(0, hueRect.top, 0, hueRect.bottom, HUES, null, Shader.TileMode.CLAMP));
            canvas.drawRect(hueRect, paint);
            int opaque = Color.HSVToColor(hsv);
            if (supportsAlpha) {
                // Clearing the top byte gives the same colour at zero alpha, so the strip fades
                // from transparent at the left to opaque at the right.
                paint.setShader(new LinearGradient(alphaRect.left, 0, alphaRect.right, 0, opaque & 0x00FFFFFF, opaque, Shader.TileMode.CLAMP));
                canvas.drawRect(alphaRect, paint);
                float x = alphaRect.left + alphaRect.width() * alpha / 255f;
                canvas.drawLine(x, alphaRect.top, x, alphaRect.bottom, markerPaint);
            }
            paint.setShader(null);
            paint.setColor(getColor());
            canvas.drawRect(previewRect, paint);

            // The circle sits at saturation across and at one minus brightness down, the inverse
            // of the touch mapping.
            canvas.drawCircle(svRect.left + hsv[1] * svRect.width(), svRect.top + (1 - hsv[2]) * svRect.height(), gap / 2, markerPaint);
            float y = hueRect.top + (1 - hsv[0] / 360f) * hueRect.height();
            canvas.drawLine(hueRect.left, y, hueRect.right, y, markerPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // The area is fixed on touch down, so a drag that wanders out of it keeps editing
                // that area, clamped at its edges.
                dragArea = svRect.contains(x, y) ? 0 : hueRect.contains(x, y) ? 1
                        : supportsAlpha && alphaRect.contains(x, y) ? 2 : -1;
            }
            if (dragArea == 0) {
                hsv[1] = fraction(x, svRect.left, svRect.right);
                hsv[2] = 1 - fraction(y, svRect.top, svRect.bottom);
            } else if (dragArea == 1) {
                // The strip runs from red at the bottom back round to red at the top.
                hsv[0] = Math.min((1 - fraction(y, hueRect.top, hueRect.bottom)) * 360f, 359.9f);
            } else if (dragArea == 2) {
                // A touch halfway along gives 0.5 * 255 = 127.5, which rounds to 128.
                alpha = Math.round(fraction(x, alphaRect.left, alphaRect.right) * 255);
            } else {
                // Returning false on a down outside every area means the view sees no more events
                // of that gesture.
                return false;
            }
            invalidate();
            return true;
        }

        private static float fraction(float value, float from, float to) {
            // The touch's share of the span, held between 0 and 1: with from 100 and to 300, a
            // value of 150 gives 0.25 and a value of 350 gives 1.
            return Math.min(Math.max((value - from) / (to - from), 0f), 1f);
        }
    }
}
