/*
 * Glide transformation that redraws the source bitmap at its own size as a round-cornered picture,
 * inset from the edges, with an optional stroked rounded frame along the outer edge. Constructor
 * sizes are converted once from dp to pixels with the system density. getId folds the rounded
 * pixel values and the colour into the cache key, so differently configured instances yield
 * separately cached results.
 */
package com.elrivia.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 圆角描边图片: the picture with round corners (radius), inset by margin, inside a border of
 * borderWidth in borderColor whose corners have borderRadius; sizes in dp.
 */
public class GlideCircleBorderTransform extends BitmapTransformation {

    private final float radius;
    private final float margin;
    private final float borderWidth;
    private final int borderColor;
    private final float borderRadius;

    public GlideCircleBorderTransform(Context context, int radius, int margin, int borderWidth, int borderColor, int borderRadius) {
        super(context);
        // This is the system display density, so at density 3 a 2dp border becomes 6px.
        float density = Resources.getSystem().getDisplayMetrics().density;
        this.radius = density * radius;
        this.margin = density * margin;
        this.borderWidth = density * borderWidth;
        this.borderColor = borderColor;
        this.borderRadius = density * borderRadius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output has the source's size, not outWidth by outHeight. A pooled bitmap is reused
        // when one is available; otherwise a new one is allocated.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        // The picture sits inside both the margin and the border. With a 4px margin and a 6px
        // border, a 100x100 source is painted in the square from 10 to 90.
        float inset = margin + borderWidth;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The CLAMP shader draws the source at its own coordinates, so the inset crops the
        // source's pixels rather than scaling them down.
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        RectF picture = new RectF(inset, inset, width - inset, height - inset);
        // The corner radius is capped at half the shorter side, so an oversized radius gives a
        // pill or circle instead of overlapping arcs.
        float r = Math.min(radius, Math.min(picture.width(), picture.height()) / 2);
        canvas.drawRoundRect(picture, r, r, paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(borderColor);
            // A stroke is centred on its path, so the frame is inset by half the width to keep the
            // whole border inside the bitmap. For a 6px border the frame runs from 3 to width
            // minus 3.
            float half = borderWidth / 2;
            RectF frame = new RectF(half, half, width - half, height - half);
            float br = Math.min(borderRadius, Math.min(frame.width(), frame.height()) / 2);
            canvas.drawRoundRect(frame, br, br, border);
        }
        return result;
    }

    @Override
    public String getId() {
        return getClass().getName() + Math.round(radius) + "," + Math.round(margin) + "," + Math.round(borderWidth)
                + "," + borderColor + "," + Math.round(borderRadius);
    }
}
