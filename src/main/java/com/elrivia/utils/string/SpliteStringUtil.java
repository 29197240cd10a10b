/*
 * Joins image paths into one comma-separated string.
 */
package com.elrivia.utils.string;

import java.util.List;

/**
 * 图片路径拼接
 */
public class SpliteStringUtil {

    /**
     * 多张图片的路径用逗号连起来
     */
    public static String jointImagePath(List<String> images) {
        StringBuilder sb = new StringBuilder();
        if (images != null) {
            for (String image : images) {
                if (image == null || image.isEmpty()) {
                    continue;
                }
                // A comma is added only before the second and later kept entries, so ["a", "",
                // null, "b"] gives "a,b". A null list gives an empty string.
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(image);
            }
        }
        return sb.toString();
    }
}
