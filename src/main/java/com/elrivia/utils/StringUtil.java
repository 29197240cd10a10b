/*
 * String helpers shared across screens. They cover emptiness checks that also treat the text null
 * as empty, lenient number parsing that falls back to 0, list and JSONArray emptiness checks,
 * mobile-number matching, comma joining with optional URL prefixing, HTML entity unescaping, and
 * hiding the keyboard for the focused view.
 */
package com.elrivia.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.elrivia.comm.URLConfig;

import org.json.JSONArray;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtil {

    /**
     * Matches eleven digits that start with 1, followed by a second digit from 3 to 9.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 空、空白或服务器返回的 "null" 都算空
     */
    public static boolean isEmpty(String str) {
        // The comparison uses the trimmed text and ignores case, so " NULL " also counts as empty.
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * 输入框内容是否为空（只看空白）
     */
    public static boolean isEmptys(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 为空时返回 ""，否则原样返回
     */
    public static String isNull(String str) {
        // Text that is only spaces, or the text null, becomes "". Anything else is returned
        // untrimmed.
        return isEmpty(str) ? "" : str;
    }

    public static String getString(String str) {
        return str == null ? "" : str;
    }

    public static long isNullLong(String str) {
        if (isEmpty(str)) {
            return 0;
        }
        try {
            // Input such as "12.5", or a value beyond the long range, falls back to 0, the same as
            // empty input.
            return Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int toInt(String str) {
        if (isEmpty(str)) {
            return 0;
        }
        try {
            // The same rules as isNullLong apply, but within the int range, so "3000000000" gives
            // 0.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isNullBoolean(String str) {
        return !isEmpty(str);
    }

    public static boolean isNullBooleanString(String str) {
        return !isEmpty(str);
    }

    public static boolean isJSONArrayNotEmpty(JSONArray array) {
        return array != null && array.length() > 0;
    }

    public static boolean isListNotEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }

    /**
     * 是否是合法的手机号
     */
    public static boolean isNotMobileNO(String mobile) {
        // The number is trimmed before matching, and null gives false. True means it matches
        // MOBILE.
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    /**
     * 用逗号隔开
     */
    public static String getDouHaoGeKai(List<String> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (String s : list) {
                // The separator depends on what has already been written, not on the index. So
                // ["", "a"] gives "a" with no leading comma, and a null element appends the text
                // null.
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(s);
            }
        }
        return sb.toString();
    }

    /**
     * 用逗号隔开，服务器返回的相对路径补上网站地址
     */
    public static String getDouHaoGeKaiAndHTTP(List<String> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (String s : list) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                // Entries that already contain http are kept as they are. Others get URL_YSB when
                // they start with / and IMG_URL otherwise, with nothing inserted between the
                // prefix and the path.
                if (s != null && !s.contains("http")) {
                    sb.append(s.startsWith("/") ? URLConfig.URL_YSB : URLConfig.IMG_URL);
                }
                sb.append(s);
            }
        }
        return sb.toString();
    }

    /**
     * 把转义后的 html 字符还原
     */
    public static String htmlEscapeCharsToString(String source) {
        if (isEmpty(source)) {
            return "";
        }
        // &amp; is replaced last, so "&amp;lt;" becomes "&lt;" rather than "<".
        return source.replaceAll("&lt;", "<")
                .replaceAll("&gt;", ">")
                .replaceAll("&quot;", "\"")
                .replaceAll("&#39;", "'")
                .replaceAll("&nbsp;", " ")
                .replaceAll("&amp;", "&");
    }

    /**
     * 收起软键盘
     */
    public static void hintKb(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to use, so nothing is done.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
