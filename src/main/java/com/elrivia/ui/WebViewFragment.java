/*
 * Shows either a remote page or an inline HTML string in a WebView, chosen by the argument bundle.
 * The two static factories each store one source under "url" or "html". onViewCreated sets up zoom
 * and layout, then loads the URL if present, otherwise the HTML. The WebView field exists from
 * onViewCreated until onDestroyView releases and clears it, and onPause and onResume use it in
 * between.
 */
package com.elrivia.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elrivia.comm.TextUtil;

public class WebViewFragment extends Fragment {
    /**
     * Only the "html" key is set, so onViewCreated skips the URL branch and renders this string
     * with no base URL.
     */
    public static WebViewFragment showHtml(String html) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("html", html);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A non-empty url wins in onViewCreated, which calls loadUrl and returns before any html is
     * read.
     */
    public static WebViewFragment showUrl(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    private WebView mWebView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mWebView = (WebView) view.findViewById(R.id.web_view);
        WebSettings settings = mWebView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Text is drawn at 143 percent of normal size, on top of the pinch zoom enabled above.
        settings.setTextZoom(143);
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        // TEXT_AUTOSIZING exists only from KITKAT on; older releases fall back to NORMAL layout,
        // without the wide viewport or overview mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
        } else {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        // Returning true consumes every long press, so the WebView's default long-press handling,
        // such as text selection, never starts.
        mWebView.setOnLongClickListener(v -> true);
        Bundle arguments = getArguments();
        // Without arguments the view stays configured but blank.
        if (arguments == null) {
            return;
        }
        String url = arguments.getString("url");
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
            return;
        }

        String html = arguments.getString("html");
        // An empty or null html also leaves the page blank.
        if (!TextUtil.isEmpty(html)) {
            mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        mWebView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {// 释放WebView
            // The page is emptied and the view detached from its parent before destroy, and the
            // field is nulled so this release runs at most once.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }

}
