/*
 * Shows an HTML body in a ScrollWebview, with the title and the body both taken from intent
 * extras. start() launches it for a fixed notice: it wraps TIP with TextFormatter.wrapHtml and
 * passes the result as "content". onCreate puts that content inside a page with its own stylesheet
 * and viewport, then loads it. The toolbar's home item closes the screen.
 */
package com.elrivia.ui.new_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebSettings;

import com.elrivia.ui.R;
import com.elrivia.utils.byme.TextFormatter;
import com.elrivia.view.TitleBar;

public class WebViewActivity extends AppCompatActivity {
    /**
     * Fixed notice text of five numbered paragraphs separated by newlines; start() passes it
     * through TextFormatter.wrapHtml before sending it.
     */
    private static final String TIP = "　　1.依据《国务院互联网诊疗管理办法》第四章监督管理第二十四条“加强互联网诊疗活动管理，建立完善相关管理制度、服务流程，保证互联网诊疗全程留痕、可追溯……”。特别提示，请在咨询问诊记录单中开展健康指导、远程预诊、收费并保存，从而保证留痕可追溯，避免纠纷。\n" +
            "　　2.远程健康指导、远程预诊原则是，解答患者健康疑问，指导患者正确就医，不诊断、不治疗。首诊需到实体医院医疗机构检查、诊断与治疗。健康指导、远程预诊所发生的一切医疗健康事项各自负责。\n" +
            "　　3.健康指导、远程预诊前后可通过健康宝在线、电话、微信、QQ等，确认患者真实性、可行性后开展健康指导、远程预诊、收费等。\n" +
            "　　4.健康指导、远程预诊尽可能一次完成，最长不超过72小时。\n" +
            "　　5.远程复诊原则是，首诊在实体医院医疗机构检查、诊断清晰、治疗确切的慢性病患者需要经常性复诊者开展。如病情有异常则停止远程复诊，即转为实体医疗机构面对面诊疗。";
    private ScrollWebview mWebView;
    /**
     * Returns without launching anything when context is null. The title extra is shown in the
     * TitleBar.
     */
    public static void start(Context context, String title) {
        if (context == null) {
            return;
        }
        context.startActivity(new Intent(context, WebViewActivity.class)
                .putExtra("title", title)
                .putExtra("content", TextFormatter.wrapHtml(TIP)));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        Intent intent=getIntent();
        String content=intent.getStringExtra("content");
        String title=intent.getStringExtra("title");
        ((TitleBar) findViewById(com.calvono.publicframework.R.id.title_bar)).setTitle(title);
        mWebView = (ScrollWebview) findViewById(R.id.mWebView);
        // On KitKat and later, TEXT_AUTOSIZING with a wide viewport and overview mode lets the
        // text scale to the screen width. Older versions fall back to the NORMAL layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setLoadWithOverviewMode(true);
        } else {
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        StringBuilder sb = new StringBuilder();
        // The stylesheet stretches images to the page width with proportional height and sets the
        // font size and line spacing. The viewport meta tag turns off user zoom.
        sb.append("<html><head>" +
                "<style type='text/css'>" +
                "img{width:100% !important;height:auto !important}" + "body,div,td,th{font-size: 1em;line-height: 2.3em;}" +
                "</style>" +
                "<meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no'> " +
                "</head><body style=\"padding: 10px;\" >")
                .append(content)
                .append("</body></html>");
        String encoded = sb.toString();
        // The base URL lets any relative references inside content resolve against it; the final
        // null leaves no history URL.
        mWebView.loadDataWithBaseURL("http://www.doctor-app.example/api/Query.php?", encoded, "text/html",
                "utf-8", null);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home item finishes the activity; any other item is handled by the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
