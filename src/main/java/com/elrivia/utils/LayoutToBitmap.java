/*
 * Renders a view onto a white ARGB bitmap. It also writes bitmaps as full-quality JPEG files into
 * a fixed folder under external storage, creating the folder when needed.
 */
package com.elrivia.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把布局画成图片并存到 /DoctorAideImg/CameraImg/
 */
public class LayoutToBitmap {

    /**
     * 整个布局（含滚动出屏幕的部分）画成白底的图片
     */
    public static Bitmap getBitmap(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        // For a container with a single child, such as a scrolling wrapper, the child's height is
        // used when it is larger, so the bitmap is tall enough for the child's full content.
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() == 1) {
            height = Math.max(height, ((ViewGroup) view).getChildAt(0).getHeight());
        }
        if (width <= 0 || height <= 0) {
            // A view that has not been laid out has zero size. It is measured unconstrained and
            // laid out at that size, with at least 1px per side because createBitmap rejects zero
            // dimensions.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = Math.max(1, view.getMeasuredWidth());
            height = Math.max(1, view.getMeasuredHeight());
            view.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill comes first, so transparent areas come out white rather than black in the
        // JPEG.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    public static void saveCroppedImage(Bitmap bitmap, String name) {
        File dir = new File(Environment.getExternalStorageDirectory() + "/DoctorAideImg/CameraImg/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            // A write failure is only printed, and the caller gets no result either way.
            e.printStackTrace();
        }
    }
}
