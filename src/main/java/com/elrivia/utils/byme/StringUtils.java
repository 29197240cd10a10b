/*
 * Static null-tolerant string helpers: emptiness and blankness tests, fallback substitution,
 * joining and splitting, prefix, suffix and contains checks, and number parsing with defaults.
 * Several helpers treat the literal text "null" as blank, and the parse methods use that same test
 * before calling the standard parsers.
 */
package com.elrivia.utils.byme;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }

    /**
     * Unlike isBlank, the exact lowercase text "null" also counts. So "null" and "   " both return
     * true, while "NULL" returns false.
     */
    public static boolean isNullOrBlank(String str) {
        return str == null || "null".equals(str) || str.trim().length() == 0;
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotNullOrBlank(String str) {
        return (str == null || "null".equals(str) || str.trim().length() <= 0) ? false : true;
    }

    public static boolean isNotBlank(String str) {
        return str != null && str.trim().length() > 0;
    }

    /**
     * checkEmpty, checkBlank and checkNullOrBlank differ only in their test. For "  ", checkEmpty
     * keeps the spaces, while the other two return the fallback.
     */
    public static String checkEmpty(String str) {
        return isEmpty(str) ? "" : str;
    }

    public static String checkEmpty(String str, String other) {
        return isEmpty(str) ? other : str;
    }

    public static String checkBlank(String str) {
        return isBlank(str) ? "" : str;
    }

    public static String checkBlank(String str, String other) {
        return isBlank(str) ? other : str;
    }

    public static String checkNullOrBlank(String str) {
        return isNullOrBlank(str) ? "" : str;
    }

    public static String checkNullOrBlank(String str, String other) {
        return isNullOrBlank(str) ? other : str;
    }

    /**
     * Returns check only when str is non-blank and exactly equal to it. For example, ("A","A","x")
     * gives "A", while ("a","A","x") and (" "," ","x") give "x".
     */
    public static String checkBlankAndEquals(String str, String check, String other) {
        return (isBlank(str) || !str.equals(check)) ? other : check;
    }

    @FunctionalInterface
    public interface Transformer<T, R> {
        R transform(T t);
    }

    public static String join(@NonNull String joiner, @NonNull Iterable<?> elements) {
        return join(joiner, elements, null);
    }

    /**
     * The first element is written alone and each later one is preceded by joiner, so there is no
     * leading or trailing separator. An empty iterable gives "".
     */
    public static String join(@NonNull String joiner, @NonNull Iterable<?> elements, Transformer<Object, String> transformer) {
        Iterator<?> i = elements.iterator();
        if (!i.hasNext()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(transformValue(transformer, i.next()));
        while (i.hasNext()) {
            builder.append(joiner);
            builder.append(transformValue(transformer, i.next()));
        }
        return builder.toString();
    }

    /**
     * Works the same as the iterable form; join(",", 1, null, 3) gives "1,null,3".
     */
    public static String join(@NonNull String joiner, @NonNull Object... elements) {
        return join(joiner, elements, null);
    }

    public static String join(@NonNull String joiner, @NonNull Object[] elements, Transformer<Object, String> transformer) {
        int size = elements.length;
        if (size == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(transformValue(transformer, elements[0]));
        for (int i = 1; i < size; i++) {
            builder.append(joiner);
            builder.append(transformValue(transformer, elements[i]));
        }
        return builder.toString();
    }

    /**
     * With no transformer, String.valueOf renders null as "null". With a transformer, a null
     * element is replaced by the string "null" first, so the transformer never receives null.
     */
    private static String transformValue(Transformer<Object, String> transformer, Object origin) {
        return transformer == null ? String.valueOf(origin) : transformer.transform(origin == null ? "null" : origin);
    }

    /**
     * splitStr is a regular expression passed to String.split, so "." or "|" must be escaped, and
     * trailing empty pieces are dropped. Null, blank or "null" input gives a new empty list.
     */
    public static List<String> split(String targetStr, String splitStr) {
        if (isNullOrBlank(targetStr) || splitStr == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(targetStr.split(splitStr)));
    }

    /**
     * limit follows String.split: a positive value caps the number of pieces, and a negative one
     * keeps trailing empty strings.
     */
    public static List<String> split(String targetStr, String splitStr, int limit) {
        if (isNullOrBlank(targetStr) || splitStr == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(targetStr.split(splitStr, limit)));
    }

    public static String trim(String str) {
        if (str == null) {
            return null;
        }
        return str.trim();
    }

    /**
     * Two nulls count as equal; a single null counts as unequal.
     */
    public static boolean equals(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static boolean notEquals(String a, String b) {
        return !TextUtils.equals(a, b);
    }

    /**
     * Null becomes "", unlike String.valueOf, which gives "null".
     */
    public static String valueOf(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    public static boolean startsWith(String str, String subStr) {
        return (str == null || subStr == null || !str.startsWith(subStr)) ? false : true;
    }

    public static boolean startsWith(String str, String subStr, int startIndex) {
        return (str == null || subStr == null || !str.startsWith(subStr, startIndex)) ? false : true;
    }

    public static boolean startsWithIgnoreCase(String str, String subStr) {
        return (str == null || subStr == null || !str.toLowerCase().startsWith(subStr.toLowerCase())) ? false : true;
    }

    /**
     * Both strings are lowercased with the default locale, and startIndex applies to the
     * lowercased copy.
     */
    public static boolean startsWithIgnoreCase(String str, String subStr, int startIndex) {
        return (str == null || subStr == null || !str.toLowerCase().startsWith(subStr.toLowerCase(), startIndex)) ? false : true;
    }

    public static boolean endsWith(String str, String subStr) {
        return str != null && subStr != null && str.endsWith(subStr);
    }

    public static boolean endsWithIgnoreCase(String str, String subStr) {
        return (str == null || subStr == null || !str.toLowerCase().endsWith(subStr.toLowerCase())) ? false : true;
    }

    public static boolean contains(String str, String subStr) {
        return (str == null || subStr == null || !str.contains(subStr)) ? false : true;
    }

    public static boolean containsIgnoreCase(String str, String subStr) {
        return (str == null || subStr == null || !str.toLowerCase().contains(subStr.toLowerCase())) ? false : true;
    }

    /**
     * Null, blank or "null" text returns the default without parsing. Any other text goes to
     * Integer.parseInt unchanged, so " 12" or "12.5" fails, prints a stack trace and returns the
     * default. The long, double and float versions share the blank check and the fallback.
     */
    public static int parseInt(String str, int defaultValue) {
        if (isNullOrBlank(str)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static int parseInt(String str) {
        return parseInt(str, 0);
    }

    public static long parseLong(String str, long defaultValue) {
        if (isNullOrBlank(str)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static long parseLong(String str) {
        return parseLong(str, 0L);
    }

    public static double parseDouble(String str, double defaultValue) {
        if (isNullOrBlank(str)) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static double parseDouble(String str) {
        return parseDouble(str, 0.0d);
    }

    public static float parseFloat(String str, float defaultValue) {
        if (isNullOrBlank(str)) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static float parseFloat(String str) {
        return parseFloat(str, 0.0f);
    }

    /**
     * Only "true", in any letter case, gives true. Other non-blank text such as "yes" or "1" gives
     * false, not the default.
     */
    public static boolean parseBoolean(String str, boolean defaultValue) {
        if (isNullOrBlank(str)) {
            return defaultValue;
        }
        return Boolean.parseBoolean(str);
    }

    public static boolean parseBoolean(String str) {
        return parseBoolean(str, false);
    }

    /**
     * Only null is replaced; an empty or blank string comes back unchanged, unlike with
     * checkEmpty.
     */
    public static String checkNull(String str) {
        return str == null ? "" : str;
    }

    public static String checkNull(String str, String nDefault) {
        return str == null ? nDefault : str;
    }
}
