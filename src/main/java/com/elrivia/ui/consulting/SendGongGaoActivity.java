/*
 * Collects a notice title and body, validates them, and posts an add_notice request carrying
 * group_id on a worker thread. The is_jkb extra selects which of two endpoints receives it. The
 * send button stays disabled while a request is in flight. Success (status "1") closes the screen;
 * any failure re-enables the button and shows the server's message.
 */
package com.elrivia.ui.consulting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivia.ui.BaseActivity;
import com.elrivia.ui.R;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群主发布群公告
 */
public class SendGongGaoActivity extends BaseActivity {
    /**
     * Read from the launch intent and sent unchanged inside the JSON data field.
     */
    private String group_id;
    /**
     * Defaults to false when the extra is absent, which selects the second endpoint.
     */
    private boolean isJkb;
    private EditText etTitle, etContent;
    private Button btnSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_gongao);
        group_id = getIntent().getStringExtra("group_id");
        isJkb = getIntent().getBooleanExtra("is_jkb", false);
        TextView title = (TextView) findViewById(com.calvono.publicframework.R.id.txt_title);
        title.setText("发布公告");
        ImageView left = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
        left.setVisibility(View.VISIBLE);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etTitle = (EditText) findViewById(R.id.send_gongao_title);
        etContent = (EditText) findViewById(R.id.send_gongao_content);
        btnSend = (Button) findViewById(R.id.send_gongao_submit);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        // Trimmed first, so input of only spaces counts as empty and is rejected below.
        final String title = etTitle.getText().toString().trim();
        final String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showShortToast(this, "请输入公告标题");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShortToast(this, "请输入公告内容");
            return;
        }
        // Checked after both fields pass, so input errors are reported even while offline.
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        final String url = isJkb ? "http://www.health-portal.example/api/ysb.php?"
                : "http://www.clinic-portal.example/api/Submit.php?";
        // Blocks repeated taps from posting duplicate notices; the UI-thread callback re-enables
        // it on both outcomes.
        btnSend.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("action", "add_notice"));
                Map<String, String> map = new HashMap<>();
                map.put("group_id", group_id);
                map.put("title", title);
                map.put("content", content);
                params.add(new BasicNameValuePair("data", new Gson().toJson(map)));
                String response = new MyHttpClient().posts(params, url, SendGongGaoActivity.this);
                // Declared without initial values and copied into finals below, because the
                // anonymous Runnable can capture only final or effectively final locals.
                boolean ok;
                String msg;
                try {
                    JSONObject json = new JSONObject(response);
                    // Only status "1" counts as success; a missing status fails, and msg may then
                    // be "" so the toast is blank.
                    ok = "1".equals(json.optString("status"));
                    msg = json.optString("msg");
                } catch (JSONException e) {
                    ok = false;
                    msg = "发布失败";
                }
                final boolean success = ok;
                final String message = msg;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btnSend.setEnabled(true);
                        if (success) {
                            ToastUtils.showShortToast(SendGongGaoActivity.this, "发布成功");
                            // Closes only on success, so after a failure the typed text stays for
                            // a retry.
                            finish();
                        } else {
                            ToastUtils.showShortToast(SendGongGaoActivity.this, message);
                        }
                    }
                });
            }
        }).start();
    }
}
