package com.ralrodor.birthday.videos.maker.KprogressHUD;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ralrodor.birthday.videos.maker.R;

/**
 * A busy spinner: twelve spokes, fading round, that turn one step at a time while the view is
 * shown.
 */
public class SpinView extends View {
    private static final int SPOKES = 12;
    private static final long STEP_MS = 83;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int step;
    private boolean running;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            step = (step + 1) % SPOKES;
            invalidate();
            if (running) {
                postDelayed(this, STEP_MS);
            }
        }
    };

    public SpinView(Context context) {
        this(context, null);
    }

    public SpinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.spin_view));
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        paint.setStrokeWidth(radius / 6);
        canvas.save();
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        for (int i = 0; i < SPOKES; i++) {
            paint.setAlpha(255 * ((i + SPOKES - step) % SPOKES + 1) / SPOKES);
            canvas.drawLine(0, -radius / 2, 0, -radius + paint.getStrokeWidth(), paint);
            canvas.rotate(360f / SPOKES);
        }
        canvas.restore();
    }

    private void updateRunning(boolean attached) {
        boolean run = attached && isShown();
        if (run != running) {
            running = run;
            removeCallbacks(turn);
            if (running) {
                postDelayed(turn, STEP_MS);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateRunning(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        updateRunning(false);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateRunning(isAttachedToWindow());
    }
}
