/*
 * Draws one sticker bitmap through its own Matrix and lets the user move, rotate, scale and delete
 * it by touch. setBitmap resets the matrix, derives scale limits from the bitmap's size and the
 * output width, and places the sticker near the top center. onDraw maps the bitmap corners through
 * the matrix and places the handle rectangles on them; onTouchEvent hit-tests those rectangles, so
 * handle positions come from the most recent draw. One finger on the resize handle rotates and
 * scales, one finger on the body drags, and a second finger switches to pinch scaling. Every
 * handled event is reported to the StickerOperationListener.
 */
package com.ralrodor.birthday.videos.maker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;

import java.util.ArrayList;

public class StickerView extends ImageView {

    /**
     * Defaults that prepareBitmaps replaces with limits computed from the bitmap; both are ratios
     * of displayed size to bitmap size.
     */
    private float minScale = 0.5f;
    private float maxScale = 1;
    public Bitmap bitmap;
    private int ids;

    private float lastX;
    private float lastY;
    private float lastAngle;
    private float lastDistance;
    /**
     * Gesture modes for single-finger drag and for resize-handle rotation; ACTION_POINTER_DOWN
     * clears both when a second finger lands.
     */
    private boolean translating;
    private boolean rotating;
    private Paint paint;
    private int screenWidth;
    private int screenHeight;
    private Bitmap deleteIcon;
    private Bitmap flipIcon;
    private Bitmap resizeIcon;
    private Rect deleteRect;
    private Rect flipRect;
    private Rect resizeRect;
    private Rect rotateRect;
    private int deleteIconWidth;
    private int deleteIconHeight;
    private int flipIconWidth;
    private int flipIconHeight;
    private int resizeIconWidth;
    private int rotateIconWidth;
    private int resizeIconHeight;
    private int rotateIconHeight;
    private Matrix matrix;
    public boolean inEdit;
    /**
     * Half the bitmap's diagonal, in bitmap pixels, used as the 1x reference when the rotation
     * drag clamps its scale.
     */
    private double referenceRadius;
    /**
     * Width of the unscaled bitmap, set in setBitmap, which divides the handle span during pinch
     * clamping.
     */
    private float imageWidth;
    private StickerOperationListener listener;

    private ArrayList<Bitmap> bitmaps;
    public Handler handler;
    private int bitmapCount;
    /**
     * Cursor for getNext, which wraps it to 0 once it reaches bitmapCount.
     */
    private int index;


    public StickerView(Context context) {
        super(context);
        this.matrix = new Matrix();
        this.inEdit = true;
        this.imageWidth = 0.0f;
        this.bitmaps = new ArrayList<>();
        this.handler = new Handler();
        this.index = 0;
        // Each time this runs, it posts itself again on handler 200 ms later, so one post keeps it
        // repeating.
        this.refreshRunnable = new Runnable() {
            @Override
            public void run() {
                StickerView.this.handler.postDelayed(StickerView.this.refreshRunnable, 200);
            }
        };
        init();
    }

    private PointF center = new PointF();
    private float initialDistance;
    private boolean scaling = false;

    /**
     * Distance from the first pointer to center, the pivot saved by updateCenter; the rotation
     * drag and the pinch branch both measure scale with it.
     */
    private float getDistance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - center.x, event.getY(0) - center.y);
    }

    private void init() {
        bitmaps = new ArrayList<>();
        this.deleteRect = new Rect();
        this.resizeRect = new Rect();
        this.flipRect = new Rect();
        this.rotateRect = new Rect();

        paint = new Paint();
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);

        getResources().getDisplayMetrics();
        // Limits and initial placement use PreviewActivity's static output size, read once when
        // the view is built.
        screenWidth = PreviewActivity.outputWidth;
        screenHeight = PreviewActivity.outputHeight;
    }

    private void prepareBitmaps() {
        try {

            // The longer side sets the limits. With screenWidth 1080 and a 270x200 bitmap,
            // minScale = 135/270 = 0.5 and maxScale = 1080/270 = 4; a side below 135 fixes
            // minScale at 1, and one above 1080 fixes maxScale at 1.
            if (bitmap.getWidth() >= bitmap.getHeight()) {
                if (bitmap.getWidth() < screenWidth / 8) {
                    minScale = 1;
                } else {
                    // screenWidth / 8 is integer division done before the float multiply, so 1085
                    // gives 135, not 135.6.
                    minScale = (screenWidth / 8 * 1.0f) / bitmap.getWidth();
                }

                if (bitmap.getWidth() > screenWidth) {
                    maxScale = 1;
                } else {
                    maxScale = (screenWidth * 1.0f) / bitmap.getWidth();
                }
            } else {
                if (bitmap.getHeight() < screenWidth / 8) {
                    minScale = 1;
                } else {
                    minScale = (screenWidth / 8 * 1.0f) / (bitmap.getHeight());
                }
                if (bitmap.getHeight() > screenWidth) {
                    maxScale = 1;
                } else {
                    maxScale = (screenWidth * 1.0f) / (bitmap.getHeight());
                }
            }

            // Handle sizes are 70% of the decoded icons. The rotate handle's size is taken from
            // this second decode of the delete icon.
            Bitmap temp = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_delete);
            deleteIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_delete);
            flipIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_flip);
            resizeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_resize);

            deleteIconWidth = (int) (deleteIcon.getWidth() * 0.7f);
            deleteIconHeight = (int) (deleteIcon.getHeight() * 0.7f);

            resizeIconWidth = (int) (resizeIcon.getWidth() * 0.7f);
            resizeIconHeight = (int) (resizeIcon.getHeight() * 0.7f);

            flipIconWidth = (int) (flipIcon.getWidth() * 0.7f);
            flipIconHeight = (int) (flipIcon.getHeight() * 0.7f);

            rotateIconWidth = (int) (temp.getWidth() * 0.7f);
            rotateIconHeight = (int) (temp.getHeight() * 0.7f);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private boolean isInsideImage(MotionEvent event) {
        float[] values = new float[9];
        matrix.getValues(values);

        // values[0..5] are scaleX, skewX, transX, skewY, scaleY and transY, so a bitmap point (x,
        // y) maps to (v0*x + v1*y + v2, v3*x + v4*y + v5); with zeros this gives the translation
        // alone.
        float x0 = values[0] * 0f + values[1] * 0f + values[2];
        float y0 = values[3] * 0f + values[4] * 0f + values[5];
//        bottomLeft corner
        float x1 = values[0] * 0f + values[1] * bitmap.getHeight() + values[2];
        float y1 = values[3] * 0f + values[4] * bitmap.getHeight() + values[5];
//        topRight corner
        float x2 = values[0] * bitmap.getWidth() + values[1] * 0f + values[2];
        float y2 = values[3] * bitmap.getWidth() + values[4] * 0f + values[5];
//        bottomRight corner
        float x3 = values[0] * bitmap.getWidth() + values[1] * bitmap.getHeight() + values[2];
        float y3 = values[3] * bitmap.getWidth() + values[4] * bitmap.getHeight() + values[5];

        // The corners are ordered around the outline (top-left, top-right, bottom-right,
        // bottom-left), which isPointInQuad needs when it pairs adjacent points.
        float[] xPoints = {x0, x2, x3, x1};
        float[] yPoints = {y0, y2, y3, y1};
        return isPointInQuad(xPoints, yPoints, event.getX(0), event.getY(0));
    }

    private boolean isInsideRect(MotionEvent event, Rect rect) {
        int minX = rect.left;
        int maxX = rect.right;
        int minY = rect.top;
        int maxY = rect.bottom;
        return (event.getX(0) >= minX && event.getX(0) <= maxX) && (event.getY(0) >= minY && event.getY(0) <= maxY);
    }


    /**
     * Unlike isInsideRect, this pads the handle by 20 px on every side to make it easier to grab.
     */
    private boolean isInsideResizeRect(MotionEvent event) {
        int minX = resizeRect.left - 20;
        int maxX = resizeRect.right + 20;
        int minY = resizeRect.top - 20;
        int maxY = resizeRect.bottom + 20;
        return (event.getX(0) >= minX && event.getX(0) <= maxX) && (event.getY(0) >= minY && event.getY(0) <= maxY);
    }

    // center is the midpoint between the top-left corner and the touch point
    private void updateCenter(MotionEvent event) {
        float[] values = new float[9];
        matrix.getValues(values);

        float x0 = values[0] * 0 + values[1] * 0 + values[2];
        float y0 = values[3] * 0 + values[4] * 0 + values[5];

        float centerX = (x0 + event.getX(0)) / 2;
        float centerY = (y0 + event.getY(0)) / 2;
        center.set(centerX, centerY);
    }

    // compares the quad's area with the summed areas (Heron's formula) of the triangles formed with the point
    private boolean isPointInQuad(float[] xPoints, float[] yPoints, float x2, float y2) {
        double a01 = Math.hypot(xPoints[0] - xPoints[1], yPoints[0] - yPoints[1]);
        double a12 = Math.hypot(xPoints[1] - xPoints[2], yPoints[1] - yPoints[2]);
        double a23 = Math.hypot(xPoints[3] - xPoints[2], yPoints[3] - yPoints[2]);
        double a30 = Math.hypot(xPoints[0] - xPoints[3], yPoints[0] - yPoints[3]);
        double b0 = Math.hypot(x2 - xPoints[0], y2 - yPoints[0]);
        double b1 = Math.hypot(x2 - xPoints[1], y2 - yPoints[1]);
        double b2 = Math.hypot(x2 - xPoints[2], y2 - yPoints[2]);
        double b3 = Math.hypot(x2 - xPoints[3], y2 - yPoints[3]);
        double s0 = (a01 + b0 + b1) / 2;
        double s1 = (a12 + b1 + b2) / 2;
        double s2 = (a23 + b2 + b3) / 2;
        double s3 = (a30 + b3 + b0) / 2;

        // The product of two adjacent sides is the quad's area when it is a rectangle. For a
        // 100x50 rectangle and a point at its center, the triangles are 1250 each, summing to 5000
        // = 100*50, so the point is inside; a point outside makes the sum larger.
        double area = a01 * a12;
        double trianglesAreas = Math.sqrt(s0 * (s0 - a01) * (s0 - b0) * (s0 - b1));
        trianglesAreas += Math.sqrt(s1 * (s1 - a12) * (s1 - b1) * (s1 - b2));
        trianglesAreas += Math.sqrt(s2 * (s2 - a23) * (s2 - b2) * (s2 - b3));
        trianglesAreas += Math.sqrt(s3 * (s3 - a30) * (s3 - b3) * (s3 - b0));
        // If rounding makes a Heron product negative, sqrt returns NaN, and the comparison is then
        // false, so the point counts as outside.
        return Math.abs(area - trianglesAreas) < 0.5;
    }

    private float getRotationAngle(MotionEvent event) {
        //topLeft corner
        float[] values = new float[9];
        matrix.getValues(values);

        float x0 = values[0] * 0 + values[1] * 0 + values[2];
        float y0 = values[3] * 0 + values[4] * 0 + values[5];

        // Angle in degrees, from -180 to 180, of the first pointer as seen from the sticker's
        // mapped top-left corner.
        float angle = (float) Math.toDegrees(Math.atan2(event.getY(0) - y0, event.getX(0) - x0));
        return angle;
    }

    /**
     * For a 200x100 bitmap: hypot(200, 100) = 223.6, halved to 111.8. The resize clamp divides
     * getDistance by this.
     */
    private void updateDiagonal() {
        float x0 = bitmap.getWidth();
        float y0 = bitmap.getHeight();

        referenceRadius = Math.hypot(x0, y0) / 2;
    }

    private float getFingerSpacing(MotionEvent event) {
        // Returns 0 unless exactly two pointers are down, and the pinch branch treats 0 as no
        // scaling.
        if (event.getPointerCount() == 2) {
            // Calculate the distance between the two fingers
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }
        return 0;
    }

    public int getIds() {
        return ids;
    }

    @Override
    public Matrix getImageMatrix() {
        return this.matrix;
    }

    public Bitmap getNext() {
        // Returns the bitmap at index and advances it, wrapping to 0 first when index has reached
        // bitmapCount.
        if (index >= bitmapCount) {
            index = 0;
        }
        Bitmap bitmapTemp = bitmaps.get(index);
        index++;
        return bitmapTemp;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            float[] values = new float[9];
            matrix.getValues(values);
            //topLeft corner
            float x0 = values[0] * 0 + values[1] * 0 + values[2];
            float y0 = values[3] * 0 + values[4] * 0 + values[5];
//        bottomLeft corner

            float x1 = values[0] * 0 + values[1] * bitmap.getHeight() + values[2];
            float y1 = values[3] * 0 + values[4] * bitmap.getHeight() + values[5];
//        topRight corner
            float x2 = values[0] * bitmap.getWidth() + values[1] * 0 + values[2];
            float y2 = values[3] * bitmap.getWidth() + values[4] * 0 + values[5];
//        bottomRight corner
            float x3 = values[0] * bitmap.getWidth() + values[1] * bitmap.getHeight() + values[2];
            float y3 = values[3] * bitmap.getWidth() + values[4] * bitmap.getHeight() + values[5];

            canvas.save();

            // The bitmap is drawn through matrix, so moving, rotating and scaling only change the
            // matrix and never touch the pixels.
            canvas.drawBitmap(bitmap, matrix, null);
            // rotate rectangle at the top right corner
            rotateRect.left = (int) (x2 - deleteIconWidth / 2);
            rotateRect.right = (int) (x2 + deleteIconWidth / 2);
            rotateRect.top = (int) (y2 - deleteIconHeight / 2);
            rotateRect.bottom = (int) (y2 + deleteIconHeight / 2);

            // resize rectangle at the bottom right corner
            resizeRect.left = (int) (x3 - resizeIconWidth / 2);
            resizeRect.right = (int) (x3 + resizeIconWidth / 2);
            resizeRect.top = (int) (y3 - resizeIconHeight / 2);
            resizeRect.bottom = (int) (y3 + resizeIconHeight / 2);


            // deletable rectangle
            deleteRect.left = (int) (x0 - flipIconWidth / 2);
            deleteRect.right = (int) (x0 + flipIconWidth / 2);
            deleteRect.top = (int) (y0 - flipIconHeight / 2);
            deleteRect.bottom = (int) (y0 + flipIconHeight / 2);
            // flip rectangle at the bottom left corner
            flipRect.left = (int) (x1 - rotateIconWidth / 2);
            flipRect.right = (int) (x1 + rotateIconWidth / 2);
            flipRect.top = (int) (y1 - rotateIconHeight / 2);
            flipRect.bottom = (int) (y1 + rotateIconHeight / 2);

            // Handle rectangles are updated even when inEdit is false, but only in edit mode are
            // the outline, delete icon and resize icon drawn.
            if (inEdit) {
                canvas.drawLine(x0, y0, x2, y2, paint);
                canvas.drawLine(x2, y2, x3, y3, paint);
                canvas.drawLine(x1, y1, x3, y3, paint);
                canvas.drawLine(x1, y1, x0, y0, paint);
                canvas.drawBitmap(deleteIcon, null, deleteRect, null);
                canvas.drawBitmap(resizeIcon, null, resizeRect, null);
            }

            canvas.restore();
        }
    }


    Runnable refreshRunnable;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                // Checks go in order: delete handle, padded resize handle, rotate handle, then the
                // body, so where areas overlap the earlier check wins.
                if (isInsideRect(event, deleteRect)) {
                    if (listener != null) {
                        listener.onDeleteClicked();
                    }
                } else if (isInsideResizeRect(event)) {
                    // Grabbing the resize handle starts a combined rotate and scale drag, with the
                    // pivot at the midpoint between the top-left corner and the finger.
                    rotating = true;
                    lastAngle = getRotationAngle(event);
                    updateCenter(event);
                    lastDistance = getDistance(event);
                } else if (isInsideRect(event, rotateRect)) {
                    invalidate();

                } else if (isInsideImage(event)) {
                    translating = true;
                    lastX = event.getX(0);
                    lastY = event.getY(0);
                    // Removing and re-adding the view puts it last among its siblings, drawing it
                    // on top. The parent must be a RelativeLayout, or this cast throws.
                    RelativeLayout parent = (RelativeLayout) getParent();
                    try {
                        parent.removeView(this);
                        parent.addView(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Returning false for ACTION_DOWN means the rest of this gesture is not
                    // delivered here, so touches outside the sticker reach the views beneath.
                    handled = false;
                }
                break;

            case MotionEvent.ACTION_MOVE:

                if (scaling) {
                    float currentDistance = getFingerSpacing(event);
                    float scale = 1;

                    // Spacing of 0 (not exactly two pointers) or below 20 px leaves scale at 1.
                    if (currentDistance != 0 && !(currentDistance < 20)) {
                        scale = currentDistance / initialDistance;
                        // Damps the pinch ratio: fingers moving from 200 to 300 px apart give 1.5,
                        // reduced to 1.045. initialDistance stays fixed, so each move event
                        // applies that factor again.
                        scale = 1 + (scale - 1) * 0.09f; // Adjust the sensitivity as per your requirement
                    }
                    // The span between the bottom-left and bottom-right handle lefts, after this
                    // step, over the unscaled width estimates the new scale; shrinking below
                    // minScale or growing past maxScale is cancelled.
                    if ((Math.abs(flipRect.left - resizeRect.left) * scale) / imageWidth <= minScale && scale < 1) {
                        scale = 1;
                    } else if ((Math.abs(flipRect.left - resizeRect.left) * scale) / imageWidth >= maxScale && scale > 1) {
                        scale = 1;
                    } else {
                        lastDistance = getDistance(event);
                    }
                    matrix.postScale(scale, scale, center.x, center.y);
                    invalidate();
                } else if (rotating) {

                    // The angle change since the last move is doubled, so the sticker turns twice
                    // as fast as the finger sweeps around the top-left corner.
                    float angle = (getRotationAngle(event) - lastAngle) * 2;
                    matrix.postRotate(angle, center.x, center.y);
                    lastAngle = getRotationAngle(event);
                    float scale = getDistance(event) / lastDistance;
                    // Distance over referenceRadius tracks the scale. For a 200x100 bitmap with
                    // minScale 0.5, shrinking stops at distance 55.9; once the finger also leaves
                    // the padded handle, the drag ends.
                    if ((getDistance(event) / referenceRadius) <= minScale && scale < 1) {
                        scale = 1;
                        // stop rotating once the touch has left the resize handle's area

                        if (!isInsideResizeRect(event)) {
                            rotating = false;
                        }
                    } else if ((getDistance(event) / referenceRadius) >= maxScale && scale > 1) {
                        scale = 1;
                        if (!isInsideResizeRect(event)) {
                            rotating = false;
                        }
                    } else {
                        lastDistance = getDistance(event);
                    }
                    matrix.postScale(scale, scale, center.x, center.y);
                    invalidate();
                } else if (translating) {
                    float currentX = event.getX(0);
                    float currentY = event.getY(0);
                    float deltaX = currentX - lastX;
                    float deltaY = currentY - lastY;
                    matrix.postTranslate(deltaX, deltaY);
                    lastX = currentX;
                    lastY = currentY;

                    invalidate();

                }
                break;

            case MotionEvent.ACTION_UP:
                // ACTION_UP falls through to ACTION_CANCEL, so both end every mode.
                scaling = false;
            case MotionEvent.ACTION_CANCEL:
                rotating = false;
                translating = false;

                scaling = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Get the initial distance between the two fingers
                if (getFingerSpacing(event) > 20.0f) {
                    initialDistance = getFingerSpacing(event);
                    scaling = true;
                    updateCenter(event);
                } else {
                    scaling = false;
                }
                // Any drag or rotation in progress is dropped so only the pinch branch acts on
                // moves.
                translating = false;
                rotating = false;
                break;
        }

        // The listener hears every handled event, including each move, not only the initial press.
        if (handled) {
            if (this.listener != null) {
                this.listener.onStickerTouched(this);
            }

        }
        return handled;
    }

    public void setBitmap(Bitmap bitmap) {
        matrix.reset();
        // Works on a mutable ARGB_8888 copy. The matrix reset and this copy must come before
        // updateDiagonal and prepareBitmaps, which read this.bitmap.
        this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        updateDiagonal();
        prepareBitmaps();
        int width, height;
        width = this.bitmap.getWidth();
        height = this.bitmap.getHeight();
        imageWidth = width;
        // Starts at a quarter of the limits' sum: minScale 0.5 and maxScale 4 give 1.125.
        float scale = (maxScale + minScale) / 4;
        // Scaling about (width/2, height/5.1) leaves that point fixed, so the translation below
        // moves the horizontal middle to screenWidth/2 and that point to screenHeight/5.1.
        matrix.postScale(scale, scale, width / 2, (float) (height / 5.1));
        matrix.postTranslate(((float) (screenWidth / 2) - width / 2), (float) (screenHeight / 5.1 - (float) (height / 5.1)));

        invalidate();
    }

    public void setFlipBitmap(Bitmap bitmap) {
        // Swaps the drawn bitmap only; the matrix, scale limits and reference radius keep the
        // values from the last setBitmap.
        this.bitmap = bitmap;
        invalidate();
    }



    public void setIds(int ids) {
        this.ids = ids;
    }

    @Override
    public void setImageResource(int i) {
        // Goes through setBitmap, so a resource gets the same copy, limits and initial placement
        // as any bitmap.
        setBitmap(BitmapFactory.decodeResource(getResources(), i));
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(StickerOperationListener operationListener) {
        this.listener = operationListener;
    }

    public interface StickerOperationListener {
        void onDeleteClicked();

        void onStickerTouched(StickerView stickerView);
    }


}
