/*
 * Base for items drawn through their own Matrix. Subclasses supply the drawable and the intrinsic
 * width and height, and the rest maps those local coordinates to view space. fillCorners orders
 * the four corners to honour the flip flags, contains uses them for hit testing, and getRotation
 * reads the angle back from the matrix. Every call reuses the scratch arrays, so their contents
 * are valid only right after the call that filled them.
 */
package sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public abstract class Sticker {
    public boolean enabled;
    private final float[] matrixValues = new float[9];
    private final float[] mappedPoints = new float[8];
    private final float[] mappedPoint = new float[2];
    private final float[] localPoints = new float[8];
    private final float[] cornerPoints = new float[8];
    private final RectF bounds = new RectF();
    private final Matrix matrix = new Matrix();
    private boolean flippedVertically;
    private boolean flippedHorizontally;
    private BoundingBoxHelper boundsHelper;

    public abstract Drawable getDrawable();

    public abstract int getWidth();

    public abstract int getHeight2();

    /**
     * Rotates the mapped corners and the touch point back by the matrix's rotation, so an
     * axis-aligned box test works on a rotated sticker. For example, a 100×50 sticker rotated 90°
     * has corners (0,0), (0,100), (-50,0) and (-50,100). Undoing the rotation gives the 0..100 by
     * 0..50 box again, and the point (-25,50) becomes (50,25), which is inside it.
     */
    public boolean contains(float[] point) {
        Matrix inverse = new Matrix();
        inverse.setRotate(-this.getRotation());
        this.fillCorners(this.localPoints);
        this.mapPoints(this.cornerPoints, this.localPoints);
        inverse.mapPoints(this.mappedPoints, this.cornerPoints);
        inverse.mapPoints(this.mappedPoint, point);
        this.boundsHelper = new BoundingBoxHelper();
        BoundingBoxHelper.computeBoundingBox(this.bounds, this.mappedPoints);
        this.boundsHelper = null;
        return this.bounds.contains(this.mappedPoint[0], this.mappedPoint[1]);
    }

    /**
     * Writes x,y pairs in the order top-left, top-right, bottom-left, bottom-right as seen after
     * flipping. A horizontal flip, for example, starts with (width, 0).
     */
    public void fillCorners(float[] points) {
        if (!this.flippedHorizontally) {
            if (!this.flippedVertically) {
                points[0] = 0.0F;
                points[1] = 0.0F;
                points[2] = (float)this.getWidth();
                points[3] = 0.0F;
                points[4] = 0.0F;
                points[5] = (float)this.getHeight2();
                points[6] = (float)this.getWidth();
                points[7] = (float)this.getHeight2();
            } else {
                points[0] = 0.0F;
                points[1] = (float)this.getHeight2();
                points[2] = (float)this.getWidth();
                points[3] = (float)this.getHeight2();
                points[4] = 0.0F;
                points[5] = 0.0F;
                points[6] = (float)this.getWidth();
                points[7] = 0.0F;
            }
        } else if (!this.flippedVertically) {
            points[0] = (float)this.getWidth();
            points[1] = 0.0F;
            points[2] = 0.0F;
            points[3] = 0.0F;
            points[4] = (float)this.getWidth();
            points[5] = (float)this.getHeight2();
            points[6] = 0.0F;
            points[7] = (float)this.getHeight2();
        } else {
            points[0] = (float)this.getWidth();
            points[1] = (float)this.getHeight2();
            points[2] = 0.0F;
            points[3] = (float)this.getHeight2();
            points[4] = (float)this.getWidth();
            points[5] = 0.0F;
            points[6] = 0.0F;
            points[7] = 0.0F;
        }
    }

    /**
     * Gives the center in local, unmapped coordinates. Float division keeps halves, so a width of
     * 101 gives 50.5.
     */
    public void getCenter(PointF center) {
        center.set(1.0F * (float)this.getWidth() / 2.0F, 1.0F * (float)this.getHeight2() / 2.0F);
    }

    public float getRotation() {
        return this.getRotationFromMatrix(this.matrix);
    }

    /**
     * src and dst need at least two slots each; center ends up holding the mapped point.
     */
    public void mapCenter(PointF center, float[] dst, float[] src) {
        this.getCenter(center);
        src[0] = center.x;
        src[1] = center.y;
        this.mapPoints(dst, src);
        center.set(dst[0], dst[1]);
    }

    public abstract void draw(Canvas canvas);

    public void mapPoints(float[] dst, float[] src) {
        this.matrix.mapPoints(dst, src);
    }

    /**
     * Returns the live matrix, so changes to it move the sticker directly.
     */
    public Matrix getMatrix() {
        return this.matrix;
    }

    /**
     * Values 0 and 1 are MSCALE_X and MSKEW_X, which hold cos θ and -sin θ for a rotation by θ.
     * Negating atan2 gives θ back, so setRotate(90) reads as 90.
     */
    public float getRotationFromMatrix(Matrix matrix) {
        return (float)Math.toDegrees(-Math.atan2((double)this.getMatrixValue(matrix, 1), (double)this.getMatrixValue(matrix, 0)));
    }

    public float getMatrixValue(Matrix matrix, int valueIndex) {
        matrix.getValues(this.matrixValues);
        return this.matrixValues[valueIndex];
    }

    public boolean isFlippedHorizontally() {
        return this.flippedHorizontally;
    }

    public boolean isFlippedVertically() {
        return this.flippedVertically;
    }

    public Sticker setFlippedHorizontally(boolean flippedHorizontally) {
        this.flippedHorizontally = flippedHorizontally;
        return this;
    }

    public Sticker setFlippedVertically(boolean flippedVertically) {
        this.flippedVertically = flippedVertically;
        return this;
    }

    /**
     * Copies the values, so later edits to the argument do not affect this sticker.
     */
    public Sticker setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
        return this;
    }

}
