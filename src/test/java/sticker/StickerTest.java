/*
 * Robolectric tests of DrawableSticker geometry. A helper wraps a blank bitmap of a given size as
 * a sticker. One test checks that contains() follows the sticker's matrix, and the other checks
 * how the flip flags reorder the corners from fillCorners.
 */
package sticker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {

    private static DrawableSticker sticker(int width, int height) {
        BitmapDrawable drawable = new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        // Matching the target density to the bitmap's own density keeps the drawable's intrinsic
        // size at the bitmap's pixel size, here 100x50, rather than scaling it to the screen
        // density.
        drawable.setTargetDensity(drawable.getBitmap().getDensity());
        return new DrawableSticker(drawable);
    }

    @Test
    public void hitTestFollowsTheMovedAndRotatedSticker() {
        DrawableSticker sticker = sticker(100, 50);
        Matrix matrix = new Matrix();
        // The translation moves the 100x50 box to (200,100)-(300,150), centred on (250,125).
        // Turning it 90 degrees about that centre gives (225,75)-(275,175), so (250,170) lies
        // inside and (210,110) lies outside.
        matrix.postTranslate(200, 100);
        matrix.postRotate(90, 250, 125);
        sticker.setMatrix(matrix);

        assertTrue(sticker.contains(new float[]{250, 170}));   // inside once turned upright
        assertFalse(sticker.contains(new float[]{210, 110}));  // the unrotated corner is now outside
        assertFalse(sticker.contains(new float[]{50, 50}));
    }

    @Test
    public void flipsSwapTheCorners() {
        DrawableSticker sticker = sticker(100, 50);
        float[] corners = new float[8];
        // The setters return the sticker, which allows the chained call. The first pair, (100,0),
        // shows that the horizontal flip puts the right edge first.
        sticker.setFlippedHorizontally(true).fillCorners(corners);
        assertArrayEquals(new float[]{100, 0, 0, 0, 100, 50, 0, 50}, corners, 0f);
        // The horizontal flag is still set, so this adds a vertical mirror and each y swaps
        // between 0 and 50.
        sticker.setFlippedVertically(true).fillCorners(corners);
        assertArrayEquals(new float[]{100, 50, 0, 50, 100, 0, 0, 0}, corners, 0f);
    }
}
