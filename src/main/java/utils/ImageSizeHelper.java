package utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The size photos are decoded at for the slideshow (see BitmapLoader), chosen by the photo picker
 * from the number of photos and the screen.
 */
public class ImageSizeHelper {
    /**
     * The least size, in pixels, BitmapLoader keeps both sides of a photo at when it shrinks it.
     */
    public static int sampleSize = 512;

    /**
     * Whether the screen is large or extra large (a tablet).
     */
    public static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
