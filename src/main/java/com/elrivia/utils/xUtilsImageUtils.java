package com.elrivia.utils;

import android.widget.ImageView;

import com.elrivia.ui.R;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Image loading through the xUtils image manager. Every overload falls back to
 * R.drawable.pictures_no when loading fails.
 */
public class xUtilsImageUtils {
    /**
     * 加载显示图片
     *
     * @param image 图片控件
     * @param path  图片路径
     */
    public static void display(ImageView image, String path) {
        // GIFs are not ignored, so they can animate. Only the scale type and the failure drawable
        // are set here.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setIgnoreGif(false)//是否忽略GIF格式的图片
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)//图片剧中方式和拉伸比例
                .setFailureDrawableId(R.drawable.pictures_no)//加载失败默认图片
                .build();
        x.image().bind(image, path, imageOptions);
    }

    /**
     * 加载显示图片(带圆角)
     *
     * @param image  图片控件
     * @param path   图片路径
     * @param radius 圆角半径(dp)
     */
    public static void display(ImageView image, String path, int radius) {
        // radius is given in dp and converted to pixels for the current screen density. Cropping
        // to the view's size keeps the corners on the visible edge.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setRadius(DensityUtil.dip2px(radius))//ImageView圆角半径
                .setIgnoreGif(false)//是否忽略GIF格式的图片
                .setCrop(true)//是否支持按ImageView的宽高剪切图片
                .setFailureDrawableId(R.drawable.pictures_no)//加载失败默认图片
                .build();
        x.image().bind(image, path, imageOptions);

    }

    /**
     * 加载显示图片(可选圆形)
     *
     * @param image    图片控件
     * @param path     图片路径
     * @param isCircle 是否显示为圆形
     */
    public static void display(ImageView image, String path, boolean isCircle) {
        // When isCircle is false, this behaves like a plain cropped load with no rounding.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setCircular(isCircle)//是否显示为圆形
                .setCrop(true)//是否支持按ImageView的宽高剪切图片
                .setFailureDrawableId(R.drawable.pictures_no)//加载失败默认图片
                .build();
        x.image().bind(image, path, imageOptions);
    }

}
