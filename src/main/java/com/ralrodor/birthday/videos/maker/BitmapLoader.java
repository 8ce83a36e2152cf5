package com.ralrodor.birthday.videos.maker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import utils.ImageSizeHelper;

/**
 * Decodes a photo for the slideshow, no larger than it needs to be.
 */
public class BitmapLoader {

    /**
     * Decodes the image file, halving its size while both sides stay at least
     * ImageSizeHelper.sampleSize. Returns null when the file cannot be decoded.
     */
    public static Bitmap loadBitmap(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= ImageSizeHelper.sampleSize
                && bounds.outHeight / (sample * 2) >= ImageSizeHelper.sampleSize) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
