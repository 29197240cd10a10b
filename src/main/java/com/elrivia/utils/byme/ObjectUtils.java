/*
 * Null guards: one form throws NullPointerException on null and otherwise returns the object; the
 * other substitutes a default.
 */
package com.elrivia.utils.byme;

/**
 * 空值检查
 */
public class ObjectUtils {

    public static <T> T checkNotNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }

    /**
     * 为空时返回默认值
     */
    public static <T> T checkNotNull(T obj, T defaultValue) {
        return obj == null ? defaultValue : obj;
    }
}
