package utils;

import android.graphics.Bitmap;

public class BitmapUtils {

    /**
     * Blurs the bitmap by the given radius in pixels: three box blurs over rows and columns, close
     * to a Gaussian one. Radius 1 leaves it all but sharp; a larger radius blurs it more. With
     * inPlace the bitmap itself is changed (it must be mutable) and returned, so a Canvas on the
     * result draws on it; otherwise a blurred copy is returned.
     */
    public static Bitmap blur(Bitmap bitmap, int radius, boolean inPlace) {
        Bitmap result = inPlace ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius <= 0) {
            return result;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        int[] turned = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 3; pass++) {
            blurRows(pixels, turned, width, height, radius);
            blurRows(turned, pixels, height, width, radius);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Averages each pixel of every row of in with the radius pixels on either side (the edge pixel
     * stands in past the ends) and writes the rows as columns of out, so a second call on out
     * blurs the columns and turns the image back.
     */
    private static void blurRows(int[] in, int[] out, int width, int height, int radius) {
        int span = 2 * radius + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int[] sum = new int[4];
            for (int i = -radius; i <= radius; i++) {
                add(sum, in[row + Math.min(Math.max(i, 0), width - 1)], 1);
            }
            for (int x = 0; x < width; x++) {
                out[x * height + y] = (sum[0] / span) << 24 | (sum[1] / span) << 16 | (sum[2] / span) << 8 | sum[3] / span;
                add(sum, in[row + Math.min(x + radius + 1, width - 1)], 1);
                add(sum, in[row + Math.max(x - radius, 0)], -1);
            }
        }
    }

    private static void add(int[] sum, int pixel, int sign) {
        for (int c = 0; c < 4; c++) {
            sum[c] += sign * (pixel >>> (24 - 8 * c) & 0xff);
        }
    }
}
