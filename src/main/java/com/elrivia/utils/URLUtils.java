package com.elrivia.utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * 地址助手
 */
public class URLUtils {


    public static String getAbsUrl(final String baseUrl, final String relUrl) {
        String url;
        try {
            URL u = new URL(baseUrl);
            URL ru = new URL(u, relUrl);
            url = ru.toString();
        } catch (MalformedURLException e) {
            // If either part fails to parse, the two are simply joined with a slash: "abc" and "x"
            // give "abc/x".
            url = String.format(Locale.getDefault(), "%1$s/%2$s", baseUrl, relUrl);
        }
        return url;
    }

}
