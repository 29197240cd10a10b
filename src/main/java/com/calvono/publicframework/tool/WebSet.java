/*
 * Holds a WebView given through the chained set() and loads an HTML string into it. Nothing
 * happens before set() or for null html.
 */
package com.calvono.publicframework.tool;

import android.webkit.WebView;

/**
 * 在 WebView 中显示一段 html
 */
public class WebSet {
    private WebView webView;

    public WebSet set(WebView webView) {
        this.webView = webView;
        return this;
    }

    public void showHtml(String html) {
        if (webView == null || html == null) return;
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
