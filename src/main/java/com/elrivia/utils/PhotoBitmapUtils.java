/*
 * Corrects a photo's orientation from its EXIF tag. The file is left alone when no rotation is
 * needed; otherwise the decoded image is rotated and saved as a new file in the app cache. The
 * caller gets whichever path holds the upright picture.
 */
package com.elrivia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/**
 * 按照片的拍摄方向把图片转正
 */
public class PhotoBitmapUtils {

    /**
     * 有旋转时把转正的图片另存一份并返回它的路径，否则返回原路径
     */
    public static String amendRotatePhoto(String originalPath, Context context) {
        int degree = readPictureDegree(originalPath);
        if (degree == 0) {
            return originalPath;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(originalPath);
        // If decoding fails, the original path is returned rather than an error.
        if (bitmap == null) {
            return originalPath;
        }
        Matrix matrix = new Matrix();
        // The image is rotated by the EXIF degree, so a ROTATE_90 photo stored at 4000x3000 comes
        // out 3000x4000.
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The copy is named rotate_ plus the original file name, so a later call for a file with
        // the same name overwrites it.
        File file = new File(context.getCacheDir(), "rotate_" + new File(originalPath).getName());
        if (BitmapUtils.save(rotated, file.getAbsolutePath())) {
            return file.getAbsolutePath();
        }
        return originalPath;
    }

    private static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations are handled. Mirrored and other orientation values
            // give 0, so those photos are returned unchanged.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file or EXIF block is treated as no rotation.
            return 0;
        }
    }
}
