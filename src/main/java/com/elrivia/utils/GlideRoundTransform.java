/*
 * Glide transformation that redraws the source bitmap at its own size with rounded corners. The
 * radius is given in dp (4 by default) and converted to pixels with the system density, and getId
 * puts that pixel radius into the cache key.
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
 * Glide 圆角图片（默认 4dp）
 */
public class GlideRoundTransform extends BitmapTransformation {

    private final float radius;

    public GlideRoundTransform(Context context) {
        this(context, 4);
    }

    public GlideRoundTransform(Context context, int dp) {
        super(context);
        this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The output size follows the source rather than outWidth and outHeight. A pooled
        // ARGB_8888 bitmap is reused when available, otherwise a new one is created.
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        RectF rect = new RectF(0f, 0f, toTransform.getWidth(), toTransform.getHeight());
        // The radius is capped at half the shorter side. For example, 10dp at density 3 is 30px,
        // but for a 40x40 source it becomes 20, which gives a full circle.
        float r = Math.min(radius, Math.min(rect.width(), rect.height()) / 2);
        canvas.drawRoundRect(rect, r, r, paint);
        return result;
    }

    @Override
    public String getId() {
        return getClass().getName() + Math.round(radius);
    }
}
