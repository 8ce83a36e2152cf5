package com.ralrodor.birthday.videos.maker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * The transitions that TransitionPreset lists. An Effect draws the frame between two photos at a
 * step. The mask effects (type 2 presets, played by VideoExportView up to step 20) show the second
 * photo inside a shape that grows, or the first inside one that shrinks (the _IN ones). The moving
 * effects (type 1 presets, played by VideoPreviewView up to step 16) turn the photos as the faces
 * of a cube, flip them like cards or blinds, or slide them, in the direction their name gives:
 * LR from the left to the right, BT from the bottom to the top.
 */
public class EffectProvider {

    static final int LR = 0, RL = 1, TB = 2, BT = 3;
    static final int CENTER = 0, LEFT_TOP = 1, RIGHT_TOP = 2, LEFT_BOTTOM = 3, RIGHT_BOTTOM = 4;
    private static final int MASK_STEPS = 20, MOVE_STEPS = 16, GRID = 8;

    /**
     * The order in which RECT_RANDOM shows its cells, shuffled anew for each pair of photos.
     */
    private static ArrayList<Integer> cellOrder;

    /**
     * A new pair of photos: RECT_RANDOM picks a new order for its cells.
     */
    public static void reset() {
        cellOrder = null;
    }

    enum Shape { CIRCLE, SQUARE, DIAMOND, CROSS, PIN_WHEEL, COLUMNS, DOOR, VERTICAL_BARS, HORIZONTAL_BARS, LEAF, CELLS, TRIANGLES, SKEW_RIGHT, SKEW_LEFT }

    /**
     * How the photos move: as cube faces, as cards flipped over, or side by side. Their pieces can
     * start one after the other (stagger), part and meet again (gap) or move away and back (zoom).
     */
    enum Motion {
        CUBE(90, 0, 0, 0), SPLIT(90, 0, 0.5f, 0), ROLL(90, 0.5f, 0, 0), ZOOM(90, 0, 0, 0.6f), WAVE(90, 0.2f, 0, 0.4f),
        FLIP(180, 0.3f, 0, 0), SLIDE(0, 0, 0, 0);

        final float angle, stagger, gap, zoom;

        Motion(float angle, float stagger, float gap, float zoom) {
            this.angle = angle;
            this.stagger = stagger;
            this.gap = gap;
            this.zoom = zoom;
        }
    }

    public enum Effect {
        PIN_WHEEL(Shape.PIN_WHEEL, CENTER, false),
        HORIZONTAL_COLUMN_DOWNMASK(Shape.COLUMNS, CENTER, false),
        OPEN_DOOR(Shape.DOOR, CENTER, false),
        VERTICAL_RECT(Shape.VERTICAL_BARS, CENTER, false),
        HORIZONTAL_RECT(Shape.HORIZONTAL_BARS, CENTER, false),
        LEAF(Shape.LEAF, CENTER, false),
        RECT_RANDOM(Shape.CELLS, CENTER, false),
        FOUR_TRIANGLE(Shape.TRIANGLES, CENTER, false),
        SKEW_LEFT_SPLIT(Shape.SKEW_LEFT, CENTER, false),
        SKEW_RIGHT_SPLIT(Shape.SKEW_RIGHT, CENTER, false),
        CROSS_IN(Shape.CROSS, CENTER, true),
        CROSS_OUT(Shape.CROSS, CENTER, false),
        SQUARE_IN(Shape.SQUARE, CENTER, true),
        SQUARE_OUT(Shape.SQUARE, CENTER, false),
        DIAMOND_IN(Shape.DIAMOND, CENTER, true),
        DIAMOND_OUT(Shape.DIAMOND, CENTER, false),
        CIRCLE_IN(Shape.CIRCLE, CENTER, true),
        CIRCLE_OUT(Shape.CIRCLE, CENTER, false),
        CIRCLE_LEFT_TOP(Shape.CIRCLE, LEFT_TOP, false),
        CIRCLE_RIGHT_TOP(Shape.CIRCLE, RIGHT_TOP, false),
        CIRCLE_LEFT_BOTTOM(Shape.CIRCLE, LEFT_BOTTOM, false),
        CIRCLE_RIGHT_BOTTOM(Shape.CIRCLE, RIGHT_BOTTOM, false),

        Whole3D_LR(Motion.CUBE, LR, 1), Whole3D_RL(Motion.CUBE, RL, 1), Whole3D_TB(Motion.CUBE, TB, 1), Whole3D_BT(Motion.CUBE, BT, 1),
        SepartConbine_LR(Motion.SPLIT, LR, 4), SepartConbine_RL(Motion.SPLIT, RL, 4), SepartConbine_TB(Motion.SPLIT, TB, 4), SepartConbine_BT(Motion.SPLIT, BT, 4),
        RollInTurn_LR(Motion.ROLL, LR, 4), RollInTurn_RL(Motion.ROLL, RL, 4), RollInTurn_TB(Motion.ROLL, TB, 4), RollInTurn_BT(Motion.ROLL, BT, 4),
        CUBEFLIP1(Motion.ZOOM, RL, 1), CUBEFLIP2(Motion.ZOOM, LR, 1), CUBEFLIP3(Motion.ZOOM, TB, 1), CUBEFLIP4(Motion.ZOOM, BT, 1),
        FLIP_LR(Motion.FLIP, LR, 1), FLIP_RL(Motion.FLIP, RL, 1), FLIP_TB(Motion.FLIP, TB, 1), FLIP_BT(Motion.FLIP, BT, 1),
        Jalousie_LR(Motion.FLIP, LR, 6), Jalousie_BT(Motion.FLIP, BT, 6),
        Roll2D_LR(Motion.SLIDE, LR, 1), Roll2D_RL(Motion.SLIDE, RL, 1), Roll2D_TB(Motion.SLIDE, TB, 1), Roll2D_BT(Motion.SLIDE, BT, 1),
        // Shine's random picks: a cube moving away and back, in as many strips as the name counts,
        // each turning a little after the one before.
        Whole3D_RLa(Motion.WAVE, RL, 1), Whole3D_BaT(Motion.WAVE, BT, 1), Whole3D_LRa(Motion.WAVE, LR, 1),
        Whole3D_TBa4(Motion.WAVE, TB, 4), Whole3D_TBa5(Motion.WAVE, TB, 5), Whole3D_TB6a(Motion.WAVE, TB, 6),
        Whole3D_TB7a(Motion.WAVE, TB, 7), Whole3D_TB9a(Motion.WAVE, TB, 9), Whole3D_TBaa(Motion.WAVE, TB, 10);

        private final Shape shape;
        private final int origin;
        private final boolean in;
        private final Motion motion;
        private final int direction;
        private final int pieces;

        Effect(Shape shape, int origin, boolean in) {
            this(shape, origin, in, null, 0, 1);
        }

        Effect(Motion motion, int direction, int pieces) {
            this(null, CENTER, false, motion, direction, pieces);
        }

        Effect(Shape shape, int origin, boolean in, Motion motion, int direction, int pieces) {
            this.shape = shape;
            this.origin = origin;
            this.in = in;
            this.motion = motion;
            this.direction = direction;
            this.pieces = pieces;
        }

        /**
         * A new pair of photos comes: see reset.
         */
        public void setBitmaps(Bitmap first, Bitmap second) {
            reset();
        }

        public void prepareTransition(Bitmap first, Bitmap second) {
            setBitmaps(first, second);
        }

        /**
         * The frame at step between first (step 0 and before) and second (the last step and
         * after), at first's size. effectMode and totalCount do not change the drawing.
         */
        public Bitmap getFrame(Bitmap first, Bitmap second, int step, int effectMode, int totalCount) {
            int w = first.getWidth(), h = first.getHeight();
            Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(frame);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            Rect all = new Rect(0, 0, w, h);
            float p = Math.max(0, Math.min(1, step / (float) (motion == null ? MASK_STEPS : MOVE_STEPS)));
            if (p == 0 || p == 1) {
                canvas.drawBitmap(p == 0 ? first : second, null, all, paint);
            } else if (motion == null) {
                canvas.drawBitmap(first, null, all, paint);
                Path path = new Path();
                addShape(path, in ? 1 - p : p, w, h);
                if (in) {
                    path.setFillType(Path.FillType.INVERSE_WINDING);
                }
                canvas.clipPath(path);
                canvas.drawBitmap(second, null, all, paint);
            } else {
                drawMoving(canvas, paint, first, second, p, w, h);
            }
            return frame;
        }

        /**
         * The shape at size (0 none, 1 covering the whole w x h frame).
         */
        private void addShape(Path path, float size, int w, int h) {
            float cx = w / 2f, cy = h / 2f, diagonal = (float) Math.hypot(w, h);
            switch (shape) {
                case CIRCLE:
                    float ox = origin == CENTER ? cx : origin == LEFT_TOP || origin == LEFT_BOTTOM ? 0 : w;
                    float oy = origin == CENTER ? cy : origin == LEFT_TOP || origin == RIGHT_TOP ? 0 : h;
                    path.addCircle(ox, oy, size * diagonal * (origin == CENTER ? 0.5f : 1), Path.Direction.CW);
                    break;
                case SQUARE:
                    float half = size * Math.max(w, h) / 2;
                    path.addRect(cx - half, cy - half, cx + half, cy + half, Path.Direction.CW);
                    break;
                case DIAMOND:
                    float r = size * (w + h) / 2;
                    polygon(path, cx, cy - r, cx + r, cy, cx, cy + r, cx - r, cy);
                    break;
                case CROSS:
                    path.addRect(cx - size * cx, 0, cx + size * cx, h, Path.Direction.CW);
                    path.addRect(0, cy - size * cy, w, cy + size * cy, Path.Direction.CW);
                    break;
                case DOOR:
                    path.addRect(cx - size * cx, 0, cx + size * cx, h, Path.Direction.CW);
                    break;
                case VERTICAL_BARS:
                case HORIZONTAL_BARS:
                    boolean vertical = shape == Shape.VERTICAL_BARS;
                    float bar = (vertical ? w : h) / (float) GRID;
                    for (int i = 0; i < GRID; i++) {
                        float a = (i + 0.5f - size / 2) * bar, b = (i + 0.5f + size / 2) * bar;
                        path.addRect(vertical ? a : 0, vertical ? 0 : a, vertical ? b : w, vertical ? h : b, Path.Direction.CW);
                    }
                    break;
                case COLUMNS:
                    // Each column is drawn down from the top, the left ones first.
                    for (int i = 0; i < GRID; i++) {
                        float down = Math.max(0, Math.min(1, size * (1 + (GRID - 1) * 0.3f) - i * 0.3f));
                        path.addRect(i * w / (float) GRID, 0, (i + 1) * w / (float) GRID, down * h, Path.Direction.CW);
                    }
                    break;
                case PIN_WHEEL:
                    RectF oval = new RectF(cx - diagonal, cy - diagonal, cx + diagonal, cy + diagonal);
                    for (int i = 0; i < 4; i++) {
                        path.moveTo(cx, cy);
                        path.arcTo(oval, i * 90, size * 90);
                        path.close();
                    }
                    break;
                case LEAF:
                    // A leaf along the diagonal: two curves from tip to tip, wide enough at full size
                    // to hold the frame.
                    float l = 1.5f * size * diagonal, dx = w / diagonal * l, dy = h / diagonal * l;
                    path.moveTo(cx - dx, cy - dy);
                    path.quadTo(cx + dy, cy - dx, cx + dx, cy + dy);
                    path.quadTo(cx - dy, cy + dx, cx - dx, cy - dy);
                    path.close();
                    break;
                case CELLS:
                    if (cellOrder == null) {
                        cellOrder = new ArrayList<>();
                        for (int i = 0; i < GRID * GRID; i++) {
                            cellOrder.add(i);
                        }
                        Collections.shuffle(cellOrder);
                    }
                    for (int i = 0; i < Math.round(size * GRID * GRID); i++) {
                        int cell = cellOrder.get(i), x = cell % GRID, y = cell / GRID;
                        path.addRect(x * w / (float) GRID, y * h / (float) GRID, (x + 1) * w / (float) GRID,
                                (y + 1) * h / (float) GRID, Path.Direction.CW);
                    }
                    break;
                case TRIANGLES:
                    // One triangle on each side, its tip going to the centre.
                    polygon(path, 0, 0, w, 0, cx, size * cy);
                    polygon(path, 0, h, w, h, cx, h - size * cy);
                    polygon(path, 0, 0, 0, h, size * cx, cy);
                    polygon(path, w, 0, w, h, w - size * cx, cy);
                    break;
                case SKEW_RIGHT:
                case SKEW_LEFT:
                    // A band slanted by half its height, opening from the slanted middle line.
                    float slant = shape == Shape.SKEW_RIGHT ? h / 4f : -h / 4f, width = size * (w / 2f + Math.abs(slant));
                    polygon(path, cx - slant - width, 0, cx - slant + width, 0, cx + slant + width, h, cx + slant - width, h);
                    break;
            }
        }

        /**
         * Turns, flips or slides the photos, piece by piece. In the coordinates used here u runs
         * along the motion and v across it; the second photo comes in from the end of u that the
         * direction names first.
         */
        private void drawMoving(Canvas canvas, Paint paint, Bitmap first, Bitmap second, float p, int w, int h) {
            boolean vertical = direction == TB || direction == BT;
            int sign = direction == RL || direction == BT ? 1 : -1;
            float length = vertical ? h : w, across = vertical ? w : h;
            boolean flip = motion == Motion.FLIP;
            float[] turned = new float[pieces];
            Integer[] order = new Integer[pieces];
            for (int i = 0; i < pieces; i++) {
                turned[i] = Math.max(0, Math.min(1, p * (1 + (pieces - 1) * motion.stagger) - i * motion.stagger));
                order[i] = i;
            }
            // Pieces half turned come nearest to the viewer: they are drawn last, over the others.
            Arrays.sort(order, (a, b) -> Float.compare(Math.abs(turned[b] - 0.5f), Math.abs(turned[a] - 0.5f)));
            for (int i : order) {
                float q = turned[i];
                // Flips cut the photos along the motion (blinds), cubes and slides across it.
                float u0 = flip ? i * length / pieces : 0, u1 = flip ? (i + 1) * length / pieces : length;
                float v0 = flip ? 0 : i * across / pieces, v1 = flip ? across : (i + 1) * across / pieces;
                float shrink = 1 - motion.gap * (float) Math.sin(Math.PI * q);
                float push = motion.zoom * length * (float) Math.sin(Math.PI * q);
                float slide = motion == Motion.SLIDE ? length : 0;
                // A cube turns about its middle, a card about its own middle line.
                float pivotU = (u0 + u1) / 2, pivotZ = motion.angle == 90 ? (u1 - u0) / 2 : 0;
                float[] box = {u0, u1, v0, v1, pivotU, pivotZ, shrink, push, length, across};
                drawFace(canvas, paint, first, box, sign * q * motion.angle, -sign * q * slide, vertical, w, h);
                drawFace(canvas, paint, second, box, sign * (q - 1) * motion.angle, sign * (1 - q) * slide, vertical, w, h);
            }
        }

        /**
         * Draws the piece box of photo, turned by angle degrees about the pivot and moved by shift
         * along u, in perspective.
         */
        private void drawFace(Canvas canvas, Paint paint, Bitmap photo, float[] box, float angle, float shift,
                              boolean vertical, int w, int h) {
            double a = Math.toRadians(angle);
            if (Math.cos(a) < 0.01) {
                return;
            }
            float viewer = 2f * Math.max(w, h), midV = (box[2] + box[3]) / 2;
            float[] src = new float[8], dst = new float[8];
            for (int corner = 0; corner < 4; corner++) {
                float u = box[corner == 0 || corner == 3 ? 0 : 1], v = box[corner < 2 ? 2 : 3];
                float du = u - box[4], dz = -box[5];
                float x = box[4] + du * (float) Math.cos(a) + dz * (float) Math.sin(a) + shift;
                float z = box[5] - du * (float) Math.sin(a) + dz * (float) Math.cos(a) + box[7];
                float y = midV + (v - midV) * box[6];
                float scale = viewer / (viewer + z);
                x = box[8] / 2 + (x - box[8] / 2) * scale;
                y = box[9] / 2 + (y - box[9] / 2) * scale;
                src[corner * 2] = (vertical ? v : u) * photo.getWidth() / w;
                src[corner * 2 + 1] = (vertical ? u : v) * photo.getHeight() / h;
                dst[corner * 2] = vertical ? y : x;
                dst[corner * 2 + 1] = vertical ? x : y;
            }
            Matrix matrix = new Matrix();
            if (!matrix.setPolyToPoly(src, 0, dst, 0, 4)) {
                return;
            }
            canvas.save();
            canvas.concat(matrix);
            canvas.clipRect(Math.min(src[0], src[4]), Math.min(src[1], src[5]), Math.max(src[0], src[4]), Math.max(src[1], src[5]));
            canvas.drawBitmap(photo, 0, 0, paint);
            canvas.restore();
        }
    }

    private static void polygon(Path path, float... xy) {
        path.moveTo(xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            path.lineTo(xy[i], xy[i + 1]);
        }
        path.close();
    }
}
