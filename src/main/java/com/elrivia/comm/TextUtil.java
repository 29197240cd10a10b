/*
 * Checks text for emptiness by handing it to StringUtil.isEmpty.
 */
package com.elrivia.comm;

import com.elrivia.utils.StringUtil;

/**
 * 文本判空
 */
public class TextUtil {

    public static boolean isEmpty(String text) {
        return StringUtil.isEmpty(text);
    }
}
