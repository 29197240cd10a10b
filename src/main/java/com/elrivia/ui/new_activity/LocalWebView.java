/*
 * Shows an HTML fragment from the launching intent in a WebView, under a title bar with a back
 * arrow. onCreate reads the "content_data" and "title" extras and rewrites relative "../" paths to
 * an absolute site root. It then wraps the result in a page whose CSS scales images to the screen
 * width and enlarges text, and loads that string directly as data.
 */
package com.elrivia.ui.new_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivia.ui.R;

public class LocalWebView extends Activity {
    /**
     * The final HTML handed to the WebView, built once in onCreate.
     */
    private String handledContent;
    private WebView mWebView;
    private String content_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_webview);
        mWebView = findViewById(R.id.webView);

        Intent intent = getIntent();
        content_data = intent.getStringExtra("content_data");
        // content_data must be present, because replace is called on it with no null check. Every
        // "../" anywhere in the text becomes the site root, so "../img/a.png" turns into an
        // absolute image address.
        String content = content_data.replace("../", "http://www.health-site.example/");
        String title = intent.getStringExtra("title");
        ((TextView) findViewById(com.calvono.publicframework.R.id.txt_title)).setText(title);
        //显示返回
        ImageView imgLeft = findViewById(com.calvono.publicframework.R.id.img_left);
        imgLeft.setVisibility(View.VISIBLE);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both branches end with the same settings: wide viewport, NARROW_COLUMNS layout and
        // overview mode. The NORMAL layout set first in the else branch is replaced two lines
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            mWebView.getSettings().setLoadWithOverviewMode(true);
        } else {
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            mWebView.getSettings().setLoadWithOverviewMode(true);
        }
        handledContent = "<html><head>"
                + "<style type='text/css'>img{width:100% !important;height:auto !important}body,div,td,th{font-size: 1.2em;line-height: 2.3em;}</style>"
                + "<meta name='viewport'" + " "
                + "content='width=device-width,"
                + "initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no'> "
                + "</head><body style=\"padding: 10px;\" >" + content
                + "</body></html>";
        // Puts an empty centered heading body in front of the whole document, so the loaded string
        // starts with that body rather than with the html tag.
        handledContent = "<body><center><h3>"
                + "<font color=\"black\">" + "</font></h3></center></body>"
                + handledContent;
        mWebView.loadDataWithBaseURL("", handledContent, "text/html", "utf-8",
                null);


    }


}
