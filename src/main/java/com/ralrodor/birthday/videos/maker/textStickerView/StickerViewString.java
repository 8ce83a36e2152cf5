/*
 * Keeps an ordered list of text stickers, each placed by its own Matrix, and draws them over the
 * child views with later stickers on top. A touch-down first looks for an icon, then for the
 * topmost sticker under the finger, and the chosen mode steers the moves that follow. One finger
 * translates the sticker, a second finger on the same sticker scales and rotates it about the
 * fingers' midpoint, and an icon hands the gesture to its own touch listener. Each gesture copies
 * the sticker's matrix into downMatrix and rebuilds the matrix from that copy on every move.
 */
package com.ralrodor.birthday.videos.maker.textStickerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.ralrodor.birthday.videos.maker.R;

import java.util.ArrayList;
import java.util.List;

import sticker.DefaultStickerTouchListener;
import sticker.InteractiveSticker;
import sticker.MinimalStickerTouchListener;
import sticker.Sticker;
import sticker.StickerTouchListener;

/**
 * The layer that holds the text stickers. A touch on a sticker selects it and drags it; two
 * fingers scale and rotate it. The selected sticker gets a border and three icons at its corners
 * (InteractiveSticker, type = corner): delete at top left, flip at top right, scale/rotate at
 * bottom right. Everything that happens is reported to the OnStickerEventListener.
 */
public class StickerViewString extends FrameLayout {

    public interface OnStickerEventListener {
        void onStickerAdded(Sticker sticker);

        /** A drag of the sticker ended. */
        void onStickerMoved(Sticker sticker);

        /** A touch on the sticker ended. */
        void onStickerEditEnded(Sticker sticker);

        void onStickerSelected(Sticker sticker);

        /** The sticker lost the selection: another touch, clearSelection or its deletion. */
        void onStickerDeselected(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        /** A scale or rotation of the sticker ended. */
        void onStickerCommitted(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }

    /**
     * Corner codes that also index the corners array in pairs: type * 2 is a corner's x and type *
     * 2 + 1 is its y.
     */
    public static final int TOP_LEFT = 0;
    public static final int TOP_RIGHT = 1;
    public static final int BOTTOM_LEFT = 2;
    public static final int BOTTOM_RIGHT = 3;

    /**
     * Which gesture owns the current touch; it is set on the down or on the second finger's down,
     * and reset to NONE when a finger lifts.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM_WITH_TWO_FINGER = 2;
    private static final int ICON = 3;

    /**
     * Draw order: the last sticker is drawn on top and is the first one findSticker tests.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    /**
     * findIcon tests these in list order, so where icons overlap on a small sticker the earlier
     * one wins.
     */
    private final List<InteractiveSticker> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Buffers reused by every draw and hit test, so drawing and touch handling allocate no arrays.
     */
    private final float[] corners = new float[8];
    private final float[] localCorners = new float[8];
    private final float[] point = new float[2];
    private final float[] scratch = new float[2];
    /**
     * The selected sticker's matrix when the gesture began; each move rebuilds from it with the
     * total offset, scale or angle since then, so rounding errors do not pile up.
     */
    private final Matrix downMatrix = new Matrix();
    private final Matrix moveMatrix = new Matrix();
    /**
     * Shared pivot: the fingers' midpoint for a two-finger zoom, and the sticker's centre for the
     * zoom icon and for a flip.
     */
    private final PointF midPoint = new PointF();
    private final int touchSlop;

    private OnStickerEventListener listener;
    private Sticker handlingSticker;
    private InteractiveSticker currentIcon;
    /**
     * The controls show only while a sticker is selected and both of these flags are true.
     */
    private boolean controlsVisible = true;
    private boolean editing = true;
    private int mode = NONE;
    private float downX, downY;
    private boolean moved;
    private float oldDistance, oldRotation;
    /**
     * The time and the sticker of the last tap without movement, used to spot a double tap.
     */
    private long lastUpTime;
    private Sticker lastUpSticker;

    public StickerViewString(Context context) {
        this(context, null);
    }

    public StickerViewString(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // How far a finger must travel before a press counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);

        InteractiveSticker delete = new InteractiveSticker(context.getDrawable(R.drawable.sticker_icon_delete), TOP_LEFT);
        delete.setTouchListener(new DefaultStickerTouchListener());
        InteractiveSticker flip = new InteractiveSticker(context.getDrawable(R.drawable.sticker_icon_flip), TOP_RIGHT);
        flip.setTouchListener(new MinimalStickerTouchListener());
        InteractiveSticker zoom = new InteractiveSticker(context.getDrawable(R.drawable.sticker_icon_scale), BOTTOM_RIGHT);
        zoom.setTouchListener(new ZoomTouchListener());
        icons.add(delete);
        icons.add(flip);
        icons.add(zoom);
    }

    public void setStickerEventHandler(OnStickerEventListener listener) {
        this.listener = listener;
    }

    /**
     * Adds the sticker in the middle of the layer, scaled to half its size, and selects it. If the
     * layer is not laid out yet, this happens once it is.
     */
    public void addSticker(final Sticker sticker) {
        if (getWidth() == 0 || getHeight() == 0) {
            // Before layout the centring below would use a zero size, so the call is posted again
            // until the layer has a size.
            post(() -> addSticker(sticker));
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight2()) / 2f);
        // Fits half of the tighter side: for a 1000 x 800 layer and a 400 x 200 sticker, min(2.5,
        // 4) / 2 = 1.25, so the sticker shows at 500 x 250, centred.
        float scale = Math.min((float) getWidth() / sticker.getWidth(), (float) getHeight() / sticker.getHeight2()) / 2f;
        matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        sticker.setMatrix(matrix);
        stickers.add(sticker);
        // Selecting fires onStickerSelected, and onStickerDeselected for any previous sticker,
        // before onStickerAdded.
        select(sticker);
        // A new sticker always comes with its controls showing, even after setEditing(false) or
        // setControlsVisible(false).
        editing = true;
        controlsVisible = true;
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        invalidate();
    }

    public int getStickerCount() {
        return stickers.size();
    }

    /**
     * Drops the selection; the stickers stay.
     */
    public void clearSelection() {
        select(null);
        invalidate();
    }

    public void refresh() {
        invalidate();
    }

    /**
     * Shows or hides the border and icons of the selected sticker (hidden while the layer is
     * captured into the video). Selecting a sticker by touch shows them again.
     */
    public void setControlsVisible(boolean visible) {
        controlsVisible = visible;
        invalidate();
    }

    /**
     * Puts the layer in or out of edit mode; out of it, the selected sticker shows no controls
     * until it is touched again.
     */
    public void setEditing(boolean editing) {
        this.editing = editing;
        invalidate();
    }

    /**
     * Flips the selected sticker: bit 1 of direction mirrors it left to right, bit 2 top to
     * bottom. Called by the flip icon.
     */
    public void handleIconAction(int direction) {
        Sticker sticker = handlingSticker;
        if (sticker == null) {
            return;
        }
        // Mirrored about its own centre, so each icon keeps its corner (see Sticker.fillCorners).
        sticker.getCenter(midPoint);
        if ((direction & 1) != 0) {
            // direction 3 flips both ways; each flip also toggles the matching flag on the
            // sticker.
            sticker.getMatrix().preScale(-1, 1, midPoint.x, midPoint.y);
            sticker.setFlippedHorizontally(!sticker.isFlippedHorizontally());
        }
        if ((direction & 2) != 0) {
            sticker.getMatrix().preScale(1, -1, midPoint.x, midPoint.y);
            sticker.setFlippedVertically(!sticker.isFlippedVertically());
        }
        if (listener != null) {
            listener.onStickerFlipped(sticker);
        }
        invalidate();
    }

    /**
     * Deletes the selected sticker. Called by the delete icon.
     */
    public void handleIconTouch() {
        Sticker sticker = handlingSticker;
        if (sticker == null) {
            return;
        }
        // Removing the sticker and then dropping the selection fires onStickerDeselected, the only
        // event a deletion sends.
        stickers.remove(sticker);
        select(null);
        invalidate();
    }

    private void select(Sticker sticker) {
        // Selecting the same sticker again fires nothing; otherwise the deselect event comes
        // before the select event.
        if (sticker == handlingSticker) {
            return;
        }
        Sticker previous = handlingSticker;
        handlingSticker = sticker;
        if (previous != null && listener != null) {
            listener.onStickerDeselected(previous);
        }
        if (sticker != null && listener != null) {
            listener.onStickerSelected(sticker);
        }
    }

    private boolean controlsShown() {
        return handlingSticker != null && controlsVisible && editing;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Stickers are drawn after the child views, so they cover them.
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (!controlsShown()) {
            return;
        }
        mapCorners(handlingSticker);
        // The edges go top left, top right, bottom right, bottom left and back, so the outline
        // follows the rim instead of crossing a diagonal.
        canvas.drawLine(corners[0], corners[1], corners[2], corners[3], borderPaint);
        canvas.drawLine(corners[2], corners[3], corners[6], corners[7], borderPaint);
        canvas.drawLine(corners[6], corners[7], corners[4], corners[5], borderPaint);
        canvas.drawLine(corners[4], corners[5], corners[0], corners[1], borderPaint);
        for (InteractiveSticker icon : icons) {
            placeIcon(icon);
            icon.draw(canvas);
        }
    }

    /**
     * corners gets the sticker's top left, top right, bottom left and bottom right on screen.
     */
    private void mapCorners(Sticker sticker) {
        sticker.fillCorners(localCorners);
        sticker.mapPoints(corners, localCorners);
    }

    /**
     * Centres the icon on its corner of the selected sticker (corners must be mapped).
     */
    private void placeIcon(InteractiveSticker icon) {
        int type = icon.getStickerType();
        // For TOP_RIGHT, type 1 reads corners[2] and corners[3].
        icon.setOffsetX(corners[type * 2]);
        icon.setOffsetY(corners[type * 2 + 1]);
        Matrix matrix = icon.getMatrix();
        matrix.reset();
        // The icon's matrix holds only a translation, so icons stay upright and keep their size
        // whatever the sticker's scale or rotation.
        matrix.postTranslate(icon.getOffsetX() - icon.getWidth() / 2f, icon.getOffsetY() - icon.getHeight2() / 2f);
    }

    private InteractiveSticker findIcon(float x, float y) {
        // Hidden icons cannot be hit, so a touch where one would be falls through to the stickers.
        if (!controlsShown()) {
            return null;
        }
        mapCorners(handlingSticker);
        for (InteractiveSticker icon : icons) {
            // Placing the icons here lets the hit test work even before the next draw has placed
            // them.
            placeIcon(icon);
            float dx = icon.getOffsetX() - x;
            float dy = icon.getOffsetY() - y;
            // A hit is any point within getMinSize of the corner, compared as squares to avoid a
            // square root.
            if (dx * dx + dy * dy <= icon.getMinSize() * icon.getMinSize()) {
                return icon;
            }
        }
        return null;
    }

    /**
     * The topmost sticker under the point.
     */
    private Sticker findSticker(float x, float y) {
        point[0] = x;
        point[1] = y;
        // Walks from the end of the list, so the sticker drawn on top wins where stickers overlap.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(point)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A down on an icon or a sticker is taken from the child views; any other down is left
            // to them.
            return findIcon(event.getX(), event.getY()) != null || findSticker(event.getX(), event.getY()) != null;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onTouchDown(event);
            case MotionEvent.ACTION_POINTER_DOWN:
                // Zoom starts only when exactly two fingers are down and the second lands on the
                // selected sticker; otherwise the current mode carries on.
                if (handlingSticker != null && event.getPointerCount() == 2
                        && findSticker(event.getX(1), event.getY(1)) == handlingSticker) {
                    mode = ZOOM_WITH_TWO_FINGER;
                    // The fingers' distance, angle and midpoint at this moment are the baseline
                    // that every later move is measured against.
                    downMatrix.set(handlingSticker.getMatrix());
                    midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    oldDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    oldRotation = rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == ZOOM_WITH_TWO_FINGER && handlingSticker != null && listener != null) {
                    listener.onStickerCommitted(handlingSticker);
                }
                // After one finger of a pinch lifts, the remaining finger moves nothing until a
                // new touch begins, since mode is no longer DRAG.
                mode = NONE;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onTouchUp(event);
                return true;
        }
        // Every other action is consumed as well.
        return true;
    }

    private boolean onTouchDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        moved = false;
        currentIcon = findIcon(downX, downY);
        if (currentIcon != null) {
            mode = ICON;
            // From here on, the icon's own listener handles the down, the moves and the up of this
            // gesture.
            currentIcon.onTouchDown(this, event);
            invalidate();
            return true;
        }
        Sticker sticker = findSticker(downX, downY);
        // A down on empty space clears the selection and fires onStickerDeselected.
        select(sticker);
        if (sticker == null) {
            mode = NONE;
            invalidate();
            // Returning false gives up the rest of this gesture.
            return false;
        }
        // The layer takes the edit focus back.
        editing = true;
        controlsVisible = true;
        mode = DRAG;
        downMatrix.set(sticker.getMatrix());
        invalidate();
        return true;
    }

    private void onTouchMove(MotionEvent event) {
        if (handlingSticker == null) {
            return;
        }
        if (mode == DRAG) {
            float dx = event.getX() - downX;
            float dy = event.getY() - downY;
            // A finger that stays within touchSlop leaves the sticker still, so a tap does not
            // nudge it: with a slop of 24, dx 10 and dy 15 give 325 < 576. Once the finger is past
            // the slop, even small moves follow.
            if (!moved && dx * dx + dy * dy < touchSlop * touchSlop) {
                return;
            }
            moved = true;
            moveMatrix.set(downMatrix);
            // The offset is measured from the down point, not from the last event, so the sticker
            // tracks the finger exactly.
            moveMatrix.postTranslate(dx, dy);
            handlingSticker.setMatrix(moveMatrix);
        } else if (mode == ZOOM_WITH_TWO_FINGER && event.getPointerCount() >= 2) {
            // The ratio of finger spacing now to spacing at the start: fingers 100 px apart at the
            // start and 150 px apart now scale the sticker by 1.5 about the starting midpoint.
            float scale = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) / oldDistance;
            // The change in angle in degrees; a difference near 360 turns the sticker the same as
            // the small angle it wraps to.
            float angle = rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) - oldRotation;
            moveMatrix.set(downMatrix);
            moveMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
            moveMatrix.postRotate(angle, midPoint.x, midPoint.y);
            handlingSticker.setMatrix(moveMatrix);
        } else if (mode == ICON && currentIcon != null) {
            currentIcon.onTouchMove(this, event);
        }
        invalidate();
    }

    private void onTouchUp(MotionEvent event) {
        Sticker sticker = handlingSticker;
        if (mode == ICON && currentIcon != null) {
            currentIcon.onTouchUp(this, event);
        } else if (mode == DRAG && sticker != null && listener != null) {
            // onStickerMoved, when the sticker moved, always comes before onStickerEditEnded.
            if (moved) {
                listener.onStickerMoved(sticker);
            }
            listener.onStickerEditEnded(sticker);
            // Only taps that did not move count toward a double tap.
            if (!moved) {
                long now = event.getEventTime();
                // Two still taps on the same sticker within the system double-tap timeout fire
                // onStickerDoubleTapped.
                if (sticker == lastUpSticker && now - lastUpTime < ViewConfiguration.getDoubleTapTimeout()) {
                    listener.onStickerDoubleTapped(sticker);
                }
                lastUpTime = now;
                lastUpSticker = sticker;
            }
        }
        // Every gesture ends with mode NONE and no current icon, whatever kind of gesture it was.
        mode = NONE;
        currentIcon = null;
        invalidate();
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    private static float rotation(float x1, float y1, float x2, float y2) {
        // The angle of the line from the first point to the second, in degrees from -180 to 180.
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    /**
     * The scale/rotate icon: dragging it scales and turns the sticker about its centre, following
     * the finger's distance and angle from that centre.
     */
    private class ZoomTouchListener implements StickerTouchListener {
        @Override
        public void onTouchDown(StickerViewString stickerView, MotionEvent event) {
            if (handlingSticker == null) {
                return;
            }
            // The pivot stays fixed for the whole icon drag; the distance and angle from it to the
            // finger at the press set the baseline.
            handlingSticker.mapCenter(midPoint, scratch, point);
            downMatrix.set(handlingSticker.getMatrix());
            oldDistance = distance(midPoint.x, midPoint.y, event.getX(), event.getY());
            oldRotation = rotation(midPoint.x, midPoint.y, event.getX(), event.getY());
        }

        @Override
        public void onTouchMove(StickerViewString stickerView, MotionEvent event) {
            // A press exactly on the pivot gives a zero baseline, and scaling against it would
            // divide by zero, so such a drag does nothing.
            if (handlingSticker == null || oldDistance == 0) {
                return;
            }
            // Dragging the icon from 80 px to 120 px away from the pivot scales by 1.5; circling
            // the pivot turns the sticker by the same angle.
            float scale = distance(midPoint.x, midPoint.y, event.getX(), event.getY()) / oldDistance;
            float angle = rotation(midPoint.x, midPoint.y, event.getX(), event.getY()) - oldRotation;
            moveMatrix.set(downMatrix);
            moveMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
            moveMatrix.postRotate(angle, midPoint.x, midPoint.y);
            handlingSticker.setMatrix(moveMatrix);
        }

        @Override
        public void onTouchUp(StickerViewString stickerView, MotionEvent event) {
            if (handlingSticker != null && listener != null) {
                // Fired on every lift of the icon, even when the finger did not move.
                listener.onStickerCommitted(handlingSticker);
            }
        }
    }
}
