/*
 * Draws a slider whose value is a float between min and max: a thin track line, a thicker
 * highlight line from the default value to the thumb, and the thumb circle. A touch turns its x
 * into a value, snaps it to the step, clamps it to the range, redraws, and tells the listener only
 * when the snapped value changes. The end of a gesture always reports onSeekEnded. setRange, reset
 * and setValue change the value from code and redraw without calling the listener.
 */
package com.ralrodor.birthday.videos.maker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * A horizontal slider over a range with a default value: the track is one line, and a second line
 * runs from the default value to the thumb. Dragging reports values in steps, kept within the
 * range; setValue moves the thumb without telling the listener.
 */
public class TwoLineSeekBar extends View {

    public interface OnSeekChangeListener {
        void onValueChanged(float value, float step);

        void onSeekEnded(float value, float step);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private float min;
    private float max = 100;
    private float defaultValue;
    private float step = 1;
    private float value;
    private OnSeekChangeListener listener;

    public TwoLineSeekBar(Context context) {
        this(context, null);
    }

    public TwoLineSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float line = getResources().getDimension(R.dimen.two_line_seek_bar_line);
        thumbRadius = getResources().getDimension(R.dimen.two_line_seek_bar_thumb);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.two_line_seek_bar_track));
        trackPaint.setStrokeWidth(line);
        highlightPaint.setColor(ContextCompat.getColor(context, R.color.two_line_seek_bar_highlight));
        // The highlight is drawn twice as thick as the track, so the stretch between the default
        // and the thumb stands out over it.
        highlightPaint.setStrokeWidth(line * 2);
    }

    public void setRange(float min, float max, float defaultValue, float step) {
        this.min = min;
        this.max = max;
        this.defaultValue = defaultValue;
        this.step = step;
        // Only the current value is clamped to the new bounds; defaultValue is kept as given and
        // clamped only when drawn.
        value = clampToRange(value);
        invalidate();
    }

    /** Puts the thumb back on the default value. */
    public void reset() {
        value = defaultValue;
        invalidate();
    }

    /**
     * Callable from any thread: ImageEditActivity's save task sets the sliders off the UI thread,
     * so the redraw is posted to it.
     */
    public void setValue(float value) {
        this.value = clampToRange(value);
        postInvalidate();
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    private float clampToRange(float v) {
        return Math.max(min, Math.min(max, v));
    }

    private float trackLeft() {
        // Insetting the track by the thumb radius keeps the whole thumb inside the padding when it
        // sits at min or max.
        return getPaddingLeft() + thumbRadius;
    }

    private float trackWidth() {
        // At least 1 pixel, so xOf and the touch mapping never divide by zero while the view has
        // no width yet.
        return Math.max(1, getWidth() - getPaddingRight() - thumbRadius - trackLeft());
    }

    private float xOf(float v) {
        // Linear map from value to x: with min 0, max 100, trackLeft 20 and width 200, a value of
        // 25 lands at 20 + 0.25 * 200 = 70.
        return trackLeft() + (v - min) / (max - min) * trackWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tall enough for the thumb's diameter plus the vertical padding; the width takes what the
        // parent offers.
        int height = (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        canvas.drawLine(trackLeft(), y, trackLeft() + trackWidth(), y, trackPaint);
        float x = xOf(value);
        // The highlight can run either way from the default value, so it shows how far and in
        // which direction the value has moved from it.
        canvas.drawLine(xOf(clampToRange(defaultValue)), y, x, y, highlightPaint);
        canvas.drawCircle(x, y, thumbRadius, highlightPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture once the finger drags
                    // sideways.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // fall through: a tap moves the thumb too
            case MotionEvent.ACTION_MOVE:
                float raw = min + (event.getX() - trackLeft()) / trackWidth() * (max - min);
                // Snaps in whole steps counted from min, then clamps: with min 0, max 100, step 5
                // and raw 56.5, 56.5 / 5 = 11.3 rounds to 11, giving 55.
                float stepped = clampToRange(min + Math.round((raw - min) / step) * step);
                // The listener hears only real changes, so small moves within one step stay
                // silent.
                if (stepped != value) {
                    value = stepped;
                    invalidate();
                    if (listener != null) {
                        listener.onValueChanged(value, step);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    // Reported on every lift or cancel, even when the value did not change during
                    // the gesture.
                    listener.onSeekEnded(value, step);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
