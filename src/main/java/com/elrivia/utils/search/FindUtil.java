/*
 * Marks every match of a regular-expression keyword in a text with a color span and, optionally,
 * an absolute size span.
 */
package com.elrivia.utils.search;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 把文字里和关键字（正则）匹配的部分标上颜色
 */
public class FindUtil {

    public static SpannableString findSearch(int color, String text, String keyword) {
        return findSearch(color, 0, text, keyword);
    }

    /**
     * @param size 匹配部分的字号（px），0 表示不变
     */
    public static SpannableString findSearch(int color, int size, String text, String keyword) {
        SpannableString s = new SpannableString(text == null ? "" : text);
        // Null text becomes empty; a null or empty keyword, or empty text, returns the string
        // without spans.
        if (keyword == null || keyword.isEmpty() || s.length() == 0) {
            return s;
        }
        Matcher m;
        try {
            // The keyword is a regex, so characters such as . or ( act as syntax; an invalid
            // pattern returns the text unmarked.
            m = Pattern.compile(keyword).matcher(s);
        } catch (PatternSyntaxException e) {
            return s;
        }
        while (m.find()) {
            // Zero-length matches, such as "a*" at a spot with no a, are skipped because a span
            // over them would show nothing.
            if (m.end() == m.start()) {
                continue;
            }
            s.setSpan(new ForegroundColorSpan(color), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A size of 0 or below leaves the font size unchanged.
            if (size > 0) {
                s.setSpan(new AbsoluteSizeSpan(size), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return s;
    }
}
