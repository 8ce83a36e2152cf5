package com.ralrodor.birthday.videos.maker.dynamicgrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import adapters.DynamicGridAdapter;

/**
 * A GridView whose cells can be rearranged. startEditMode(position) (from a long press) lifts
 * that cell: a copy follows the finger, and each time the finger reaches another cell the two
 * items are swapped in the DynamicGridAdapter. Lifting the finger drops the cell and calls the
 * DropListener; stopEditMode leaves edit mode.
 */
public class DynamicGridView extends GridView {

    public interface DragListener {
        void onDragStart(int position);

        void onDragSwap(int positionOne, int positionTwo);
    }

    public interface DropListener {
        void onDrop();
    }

    private DragListener dragListener;
    private DropListener dropListener;
    private boolean editMode;
    /** Position of the lifted cell, -1 when nothing is dragged. */
    private int dragPosition = -1;
    private Bitmap hoverBitmap;
    private final Paint hoverPaint = new Paint();
    private float downX, downY, lastX, lastY;
    private int hoverLeft, hoverTop;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void setOnDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    /**
     * The grid takes its column count from a DynamicGridAdapter.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof DynamicGridAdapter) {
            setNumColumns(((DynamicGridAdapter) adapter).getColumnCount());
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Enters edit mode and lifts the cell at position under the finger that pressed it.
     */
    public void startEditMode(int position) {
        editMode = true;
        View cell = getChildAt(position - getFirstVisiblePosition());
        if (cell == null) {
            return;
        }
        getParent().requestDisallowInterceptTouchEvent(true);
        dragPosition = position;
        hoverLeft = cell.getLeft();
        hoverTop = cell.getTop();
        if (cell.getWidth() > 0 && cell.getHeight() > 0) {
            hoverBitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
            cell.draw(new Canvas(hoverBitmap));
        }
        hoverPaint.setAlpha(200);
        cell.setVisibility(View.INVISIBLE);
        lastX = downX;
        lastY = downY;
        if (dragListener != null) {
            dragListener.onDragStart(position);
        }
        invalidate();
    }

    public void stopEditMode() {
        editMode = false;
        endDrag();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragPosition != -1) {
                    hoverLeft += (int) (event.getX() - lastX);
                    hoverTop += (int) (event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                    swapUnder(lastX, lastY);
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragPosition != -1) {
                    endDrag();
                    if (dropListener != null) {
                        dropListener.onDrop();
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Swaps the dragged item with the item of the cell under (x, y), if that is another cell.
     */
    private void swapUnder(float x, float y) {
        int target = pointToPosition((int) x, (int) y);
        if (target == INVALID_POSITION || target == dragPosition || !(getAdapter() instanceof DynamicGridAdapter)) {
            return;
        }
        int from = dragPosition;
        ((DynamicGridAdapter) getAdapter()).swapItems(from, target);
        dragPosition = target;
        if (dragListener != null) {
            dragListener.onDragSwap(from, target);
        }
    }

    /**
     * Cells are rebound after a swap; the one that now holds the lifted item stays hidden.
     */
    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        if (dragPosition != -1) {
            showOnlyDragged();
        }
    }

    private void showOnlyDragged() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(getFirstVisiblePosition() + i == dragPosition ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void endDrag() {
        dragPosition = -1;
        hoverBitmap = null;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.VISIBLE);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (hoverBitmap != null) {
            canvas.drawBitmap(hoverBitmap, hoverLeft, hoverTop, hoverPaint);
        }
    }
}
