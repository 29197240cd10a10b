/*
 * Builds rounded-rectangle, oval and gradient GradientDrawable backgrounds in code, so views get
 * shaped fills and borders without XML shape resources. Each method creates a new drawable on
 * every call, so a caller may change one result without touching another. Radii and stroke widths
 * are given in dp and converted to pixels through DisplayUtil.dp2px with the passed Context. The
 * shorter overloads fix the radius at 3dp, or drop it, and delegate.
 */
package com.elrivia.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;

import com.calvono.publicframework.tool.DisplayUtil;

/**
 * Function:图形工具类
 */
public class BgUtils {

    /**
     * 获取圆角3dp，背景填充色为#333333 的Drawable
     *
     * @param context
     * @return
     */
    public static GradientDrawable getSelectBg(Context context) {
        // Delegates with a fixed radius of 3dp.
        return getSelectBg(context, 3);
    }

    /**
     *  圆角3dp, 背景填充色为指定颜色
     * @param context
     * @param backColor
     * @return
     */
    public static GradientDrawable getBgV5(Context context, int backColor) {
        int cornerRadius = DisplayUtil.dp2px(context, 3);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backColor);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }


    /**
     * 圆角为指定dp, 背景填充色为#333333 的Drawable
     *
     * @param context
     * @return
     */
    public static GradientDrawable getSelectBg(Context context, int raiusDp) {
        int backColor = Color.parseColor("#333333");
        int cornerRadius = DisplayUtil.dp2px(context, raiusDp);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backColor);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }

    /**
     * 获取圆角3dp，背景填充色为背景填充色为透明色， 边框颜色为指定颜色的Drawable
     *
     * @param context
     * @param borderColor 边框色
     * @return
     */
    public static GradientDrawable getMeLoginBgV3(Context context, int borderColor) {
        return getMeLoginBgV3(context, borderColor, 3);
    }

    /**
     *  圆角为指定dp, 背景填充色为透明色， 边框颜色为指定颜色的Drawable
     *
     * @param context
     * @param borderColor
     * @param raiusDp
     * @return
     */
    public static GradientDrawable getMeLoginBgV3(Context context, int borderColor, int raiusDp) {
        // Alpha 00 makes the fill fully transparent, so only the border drawn below is visible.
        int bgColor = Color.parseColor("#00FFFFFF");
        int cornerRadius = DisplayUtil.dp2px(context, raiusDp);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(bgColor);
        drawable.setCornerRadius(cornerRadius);
        int strokeWidth = DisplayUtil.dp2px(context, 1);
        drawable.setStroke(strokeWidth, borderColor);
        return drawable;
    }

    /**
     * Draws an oval with a transparent fill and a 1dp border: in a square view this is a ring, in
     * a wider view an ellipse. No corner radius is set here.
     */
    public static GradientDrawable getCircleBg(Context context, int borderColor) {
        int bgColor = Color.parseColor("#00FFFFFF");
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(bgColor);
        int strokeWidth = DisplayUtil.dp2px(context, 1);
        drawable.setStroke(strokeWidth, borderColor);
        return drawable;
    }

    /**
     * 圆角3dp, 背景填充色透明色，  边框颜色为指定颜色， 边框厚度0.5的Drawable
     *
     * @param context
     * @return
     */
    public static GradientDrawable getMeLoginBgV6(Context context, int borderColor) {
        int bgColor = Color.parseColor("#00FFFFFF");
        int cornerRadius = DisplayUtil.dp2px(context, 3);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(bgColor);
        drawable.setCornerRadius(cornerRadius);
        // Unlike getMeLoginBgV3, the border is half a dp thick, passed as a float.
        int strokeWidth = DisplayUtil.dp2px(context, 0.5f);
        drawable.setStroke(strokeWidth, borderColor);
        return drawable;
    }

    /**
     * 获取颜色从左向右由#333333到#666666的Drawable
     *
     * @return
     */
    public static GradientDrawable getShapBgv4() {
        // A null context skips the corner radius, so this version has square corners and needs no
        // Context.
        return getShapBgv4(null, 0);
    }


    /**
     * 获取颜色从左向右由#333333到#666666的Drawable
     *
     * @param context
     * @param cornerRadiusDp   圆角大小
     * @return
     */
    public static GradientDrawable getShapBgv4(@Nullable Context context, int cornerRadiusDp) {
        int beginColor = Color.parseColor("#333333");
        int endColor = Color.parseColor("#666666");
        int[] temColors = {beginColor, endColor};
        // LEFT_RIGHT puts the first colour at the left edge and the second at the right, blending
        // in between.
        GradientDrawable shapDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, temColors);
        // Without a Context the dp radius cannot be converted to pixels, so the radius step is
        // skipped rather than failing.
        if (context != null) {
            shapDrawable.setCornerRadius(DisplayUtil.dp2px(context, cornerRadiusDp));
        }
        return shapDrawable;
    }
}
