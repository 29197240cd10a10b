/*
 * Splits a packed color int into its alpha, red, green and blue channels and formats it as an
 * "#RRGGBB" hex string, dropping alpha.
 */
package com.elrivia.utils.byme;

import android.graphics.Color;
import android.support.annotation.NonNull;

/**
 * 颜色转换工具
 */
public class ColorUtils {
    /**
     * argb needs at least four slots and is filled in the order alpha, red, green, blue.
     */
    public static void colorToARGB(int color, @NonNull int[] argb){
        argb[0] = Color.alpha(color);
        argb[1] = Color.red(color);
        argb[2] = Color.green(color);
        argb[3] = Color.blue(color);
    }

    public static String colorToString(int color){
        int[] argb = new int[4];
        colorToARGB(color,argb);
        String r = Integer.toHexString(argb[1]);
        // Pads one-digit channels, e.g. red 10 gives "a" and then "0a", so each channel is always
        // two characters.
        if (r.length() < 2)
            r = "0" + r;
        String g = Integer.toHexString(argb[2]);
        if (g.length() < 2)
            g = "0" + g;
        String b = Integer.toHexString(argb[3]);
        if (b.length() < 2)
            b = "0" + b;

        StringBuilder colorString = new StringBuilder();
        colorString.append("#");
        colorString.append(r);
        colorString.append(g);
        colorString.append(b);

        return colorString.toString();
    }
}
