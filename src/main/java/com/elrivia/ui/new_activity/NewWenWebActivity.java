package com.elrivia.ui.new_activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivia.ui.R;

/**
 * Opens the page an advertisement links to (the "url" extra) in a WebView; links followed on the
 * page stay in it.
 */
public class NewWenWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_wen_web);
        ((TextView) findViewById(com.calvono.publicframework.R.id.txt_title)).setText("详情");
        ImageView imgLeft = findViewById(com.calvono.publicframework.R.id.img_left);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
