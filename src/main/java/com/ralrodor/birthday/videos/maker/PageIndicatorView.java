package com.ralrodor.birthday.videos.maker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, centred in the view. The selected dot is filled in the accent
 * colour; while a page is dragged it slides towards the next dot (setProgress).
 */
public class PageIndicatorView extends View {

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private int count;
    private int selection;
    private float offset;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        spacing = 12 * density;
        dotPaint.setColor(Color.LTGRAY);
        selectedPaint.setColor(getResources().getColor(R.color.colorPrimary));
    }

    public void setCount(int count) {
        this.count = count;
        if (selection >= count) {
            selection = Math.max(count - 1, 0);
        }
        offset = 0;
        requestLayout();
        invalidate();
    }

    public void setSelection(int position) {
        selection = position;
        offset = 0;
        invalidate();
    }

    /**
     * position is the page being left and positionOffset (0..1) how far the next one has come in.
     * From the last page the dot slides back to the first.
     */
    public void setProgress(int position, float positionOffset) {
        selection = position;
        offset = positionOffset;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (count * spacing + getPaddingLeft() + getPaddingRight());
        int height = (int) (spacing + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 0) {
            return;
        }
        float start = (getWidth() - (count - 1) * spacing) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(start + i * spacing, y, radius, dotPaint);
        }
        int next = (selection + 1) % count;
        float from = start + selection * spacing;
        float to = start + next * spacing;
        canvas.drawCircle(from + (to - from) * offset, y, radius, selectedPaint);
    }
}
