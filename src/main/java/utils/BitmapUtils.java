package utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class BitmapUtils {

    /**
     * Rounds the corners of the bitmap with the given radius in pixels: the corners become
     * transparent. With inPlace the bitmap itself is changed (it must be mutable) and returned,
     * so a Canvas on the result draws on it; otherwise a rounded copy is returned.
     */
    public static Bitmap getRoundedCornerBitmap1(Bitmap bitmap, int radius, boolean inPlace) {
        Bitmap result = inPlace ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius <= 0) {
            return result;
        }
        Path corners = new Path();
        corners.addRoundRect(new RectF(0, 0, result.getWidth(), result.getHeight()), radius, radius, Path.Direction.CW);
        corners.setFillType(Path.FillType.INVERSE_WINDING);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        new Canvas(result).drawPath(corners, paint);
        return result;
    }
}
