package com.ralrodor.birthday.videos.maker.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.ralrodor.birthday.videos.maker.R;

/**
 * A seek bar over a decimal range (app:isb_min to app:isb_max, in steps of 0.1) that shows its
 * value above the thumb. Each whole number of the range is a section: moving into another one
 * calls onSectionChanged with the whole value as its text.
 */
public class IndicatorSeekBar extends AppCompatSeekBar {

    public interface OnSeekChangeListener {
        /**
         * progress is the value rounded to a whole number, progressFloat the value itself.
         */
        void onProgressChanged(IndicatorSeekBar seekBar, float progress, float progressFloat, boolean fromUser);

        void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUser);

        void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick);

        void onStopTrackingTouch(IndicatorSeekBar seekBar);
    }

    private static final int STEPS_PER_UNIT = 10;

    private final float min;
    private final float max;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSeekChangeListener listener;
    private int section;
    /**
     * Whether the gesture under way began on an enabled bar.
     */
    private boolean gestureOpen;
    /**
     * The state last asked for through setEnabled.
     */
    private boolean enabledAsked = true;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndicatorSeekBar);
        min = a.getFloat(R.styleable.IndicatorSeekBar_isb_min, 0);
        max = Math.max(a.getFloat(R.styleable.IndicatorSeekBar_isb_max, 100), min);
        float progress = a.getFloat(R.styleable.IndicatorSeekBar_isb_progress, min);
        a.recycle();

        setMax(Math.round((max - min) * STEPS_PER_UNIT));
        setProgress(progress);
        section = getSection();

        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(getResources().getColor(R.color.colorPrimary));
        // Room above the bar for the value.
        setPadding(getPaddingLeft(), getPaddingTop() + (int) textPaint.getTextSize(), getPaddingRight(), getPaddingBottom());

        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int step, boolean fromUser) {
                int newSection = getSection();
                boolean sectionChanged = newSection != section;
                section = newSection;
                if (listener == null) {
                    return;
                }
                float value = getProgressFloat();
                listener.onProgressChanged(IndicatorSeekBar.this, Math.round(value), value, fromUser);
                if (sectionChanged) {
                    listener.onSectionChanged(IndicatorSeekBar.this, newSection, String.valueOf(Math.round(value)), fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(IndicatorSeekBar.this, getSection());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(IndicatorSeekBar.this);
                }
            }
        });
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the thumb to value, held within the range.
     */
    public void setProgress(float value) {
        float clamped = Math.min(Math.max(value, min), max);
        setProgress(Math.round((clamped - min) * STEPS_PER_UNIT));
    }

    public float getProgressFloat() {
        return min + (float) getProgress() / STEPS_PER_UNIT;
    }

    private int getSection() {
        return Math.round(getProgressFloat() - min);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        enabledAsked = enabled;
    }

    /**
     * A gesture that began on an enabled bar runs to its end, with its moves and its release, even
     * when a listener disables the bar on the way; the bar stays disabled after it unless a
     * listener enables it again.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            gestureOpen = isEnabled();
        }
        if (!gestureOpen || isEnabled()) {
            return super.onTouchEvent(event);
        }
        super.setEnabled(true);
        super.onTouchEvent(event);
        super.setEnabled(enabledAsked);
        return true;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getThumb() == null) {
            return;
        }
        float value = getProgressFloat();
        String text = value == Math.round(value) ? String.valueOf(Math.round(value)) : String.valueOf(Math.round(value * 10) / 10f);
        float x = getPaddingLeft() - getThumbOffset() + getThumb().getBounds().exactCenterX();
        canvas.drawText(text, x, textPaint.getTextSize(), textPaint);
    }
}
