/*
 * Decodes an image file scaled down by a power-of-two sample size so that both sides fit within
 * the given limits.
 */
package com.elrivia.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按尺寸缩小加载图片
 */
public class ImageFactory {

    /**
     * 按采样率加载，使宽高都不超过给定的尺寸
     */
    public static Bitmap ratio(String imagePath, float maxWidth, float maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int sample = 1;
        // For a 4000x3000 image with 1000x1000 limits, the sample goes 1, 2, 4. At 4, 4000/4 =
        // 1000 is not above the limit, so 4 is used.
        while (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(imagePath, options);
    }
}
