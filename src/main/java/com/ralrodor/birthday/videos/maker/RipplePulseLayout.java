/*
 * Draws a pulsing circle centred in a RelativeLayout. Construction reads style attributes, builds
 * one Paint and adds a hidden child view that draws a circle with it. It also builds an endlessly
 * repeating animator set that grows the circle's radius while fading it out. start() shows the
 * child and runs the set, and window attach and detach restart or cancel it.
 */
package com.ralrodor.birthday.videos.maker;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

public class RipplePulseLayout extends RelativeLayout {

    private Paint paint;
    private AnimatorSet animatorSet;
    private RippleView rippleView;
    /**
     * Set by start() and never cleared, so it both blocks a second start and tells
     * onAttachedToWindow to resume the animation after a detach.
     */
    private boolean rippling;

    private float startRadius = 0;
    private float endRadius = 0;

    public RipplePulseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // In the layout editor no attributes are read, and no paint, child view or animators are
        // created.
        if (isInEditMode()) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleAttrs);

        // The numeric indices are positions in R.styleable.RippleAttrs and must follow its order.
        int color = a.getColor(2, getResources().getColor(R.color.ripple_color));

        // Screen width in pixels picks the start radius: 800 or less starts at 140, wider screens
        // at 100; both end at 200.
        int width = getResources().getDisplayMetrics().widthPixels;
        if (width <= 800) {
            startRadius = 140;
            endRadius = 200;
        } else {
            startRadius = 100;
            endRadius = 200;
        }

        // Defaults apply when an attribute is absent: stroke width 4, duration 1700.
        float strokeWidth = a.getDimension(5, 4);
        int duration = a.getInteger(0, 1700);

        String type = a.getString(3);
        a.recycle();
        // A missing type falls back to "0", which setupPaint treats like any value other than "1":
        // a filled circle.
        if (TextUtils.isEmpty(type)) {
            type = "0";
        }

        // Order matters: the child view keeps the paint built first, and the animators target the
        // child view built second.
        setupPaint(color, type, strokeWidth);
        setupRippleView(endRadius, startRadius, strokeWidth);
        createAnimators(startRadius, endRadius, duration);
    }

    private void createAnimators(float startRadius, float endRadius, int duration) {
        animatorSet = new AnimatorSet();

        ObjectAnimator radiusAnimator = ObjectAnimator.ofFloat(rippleView, "radius", new float[]{startRadius, endRadius});
        radiusAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rippleView, "alpha", new float[]{1f, 0f});
        alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        // The set's duration is applied to both child animators, so each pulse lasts the same
        // time; both repeat forever, so the set never finishes on its own.
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(radiusAnimator, alphaAnimator);
    }

    private void setupPaint(int color, String type, float strokeWidth) {
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        if (type.equals("1")) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
        }
    }

    private void setupRippleView(float endRadius, float startRadius, float strokeWidth) {
        rippleView = new RippleView(getContext(), paint, startRadius);
        // The cast applies to the sum before doubling, so endRadius 200 with strokeWidth 4.5 gives
        // (int)204.5 * 2 = 408 px, leaving room for a stroke at the largest radius.
        int rippleDiameter = (int) (endRadius + strokeWidth) * 2;

        LayoutParams rlp = new LayoutParams(rippleDiameter, rippleDiameter);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(rippleView, rlp);
        rippleView.setVisibility(View.INVISIBLE);
    }

    public void start() {

        if (rippling) {
            return;
        }

        rippleView.setVisibility(View.VISIBLE);
        animatorSet.start();
        rippling = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (rippling && !animatorSet.isStarted()) {
            animatorSet.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (rippling) {
            // Cancelling leaves rippling true, so the pulse restarts when the view is attached
            // again.
            animatorSet.cancel();
        }
        super.onDetachedFromWindow();
    }

    private static class RippleView extends View {
        private float radius;
        private Paint paint;

        public RippleView(Context context, Paint paint, float radius) {
            super(context);
            this.paint = paint;
            this.radius = radius;
        }

        /**
         * Called by the "radius" animator on every frame.
         */
        public void setRadius(float radius) {
            this.radius = radius;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int xCenter = getWidth() / 2;
            int yCenter = getHeight() / 2;

            canvas.drawCircle(xCenter, yCenter, radius, paint);
        }
    }
}
