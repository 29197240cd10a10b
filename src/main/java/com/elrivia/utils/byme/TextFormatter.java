/*
 * Builds styled text through Html.fromHtml for label-and-value pairs: the label is escaped by
 * toHtml, coloured, and followed by a full-width colon, and the value follows in its own colour.
 * formatRequireText does the same for a single label preceded by a coloured asterisk. Colours come
 * either as strings inserted unquoted into the font tag or as ints converted by
 * ColorUtils.colorToString.
 */
package com.elrivia.utils.byme;

import android.text.Html;

public class TextFormatter {
    /**
     * 格式化文本框
     *
     * @param type    标题（项目名称）
     * @param content 内容
     */
    public static CharSequence formatText(String type, String content) {
        // Both parts pass through toHtml, so markup characters and whitespace in the label or
        // value show as typed instead of being parsed.
        return Html.fromHtml("<font color=\"#00b192\">" + toHtml(type) + "：</font>"
                + "<font color=\"#333333\">" + toHtml(content) + "</font>");
    }

    /**
     * The colour strings are placed into the tag as given, with no quoting or escaping, so each
     * one has to be a valid attribute value on its own, such as a hex code with no spaces.
     */
    public static CharSequence formatText(String type, String content, String secondColor, String contentColor) {
        return Html.fromHtml("<font color=" + secondColor + ">" + toHtml(type) + "：</font>"
                + "<font color=" + contentColor + ">" + toHtml(content) + "</font>");
    }

    public static CharSequence formatText(String type, String content, String contentColor) {
        return Html.fromHtml("<font color=\"#00b192\">" + toHtml(type) + "：</font>"
                + "<font color=" + contentColor + ">" + toHtml(content) + "</font>");
    }

    public static CharSequence formatText(String type, String content, int secondColor, int contentColor) {
        return Html.fromHtml("<font color=" + ColorUtils.colorToString(secondColor) + ">" + toHtml(type) + "：</font>"
                + "<font color=" + ColorUtils.colorToString(contentColor) + ">" + toHtml(content) + "</font>");
    }

    public static CharSequence formatText(String type, String content, int contentColor) {
        return Html.fromHtml("<font color=\"#00b192\">" + toHtml(type) + "：</font>"
                + "<font color=" + ColorUtils.colorToString(contentColor) + ">" + toHtml(content) + "</font>");
    }

    public static CharSequence formatRequireText(String type) {
        return Html.fromHtml("<font color=\"#FF0000\">* </font><font color=\"#00b192\">" + toHtml(type) + "</font> ");
    }

    public static CharSequence formatRequireText(String type, String contentColor) {
        return Html.fromHtml("<font color=\"#FF0000\">* </font><font color=" + contentColor + ">" + toHtml(type) + "</font> ");
    }

    public static CharSequence formatRequireText(String type, int contentColor) {
        return Html.fromHtml("<font color=\"#FF0000\">* </font><font color=" + ColorUtils.colorToString(contentColor) + ">" + toHtml(type) + "</font> ");
    }

    /**
     * fromHtml collapses whitespace, so line breaks and spaces are converted to survive it. For
     * example, "a  b\nc" becomes "a&nbsp;&nbsp;b<br>c". Empty input yields "".
     */
    public static String toHtml(String src) {
        if (StringUtils.isEmpty(src)) {
            return "";
        }

        // Ampersands are escaped first. Doing it last would turn the &lt; produced for "<" into
        // &amp;lt;, so a typed "a<b" would display as "a&lt;b".
        return src.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;")
                .replaceAll("\n", "<br>").replaceAll(" ", "&nbsp;");
    }

    /**
     * Returns markup, not styled text: the escaped text is wrapped in a paragraph at 1.2em and
     * still has to be rendered by an HTML consumer.
     */
    public static String wrapHtml(String src) {
        return "<p style=\"font-size:1.2em\" >" + toHtml(src) + "</p>";
    }
}
