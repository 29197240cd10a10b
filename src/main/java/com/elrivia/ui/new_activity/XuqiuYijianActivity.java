/*
 * Collects a free-text entry and submits it together with the "name", "mobile" and "dwname" extras
 * from the starting intent. Submit rejects empty text. Otherwise SendMessages posts action
 * "notebook" and a JSON "data" field on a worker thread; a reply with status "1" opens
 * JianyiswitchActivity and closes this screen. The right title text opens MyjianyiListActivity.
 */
package com.elrivia.ui.new_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivia.ui.R;
import com.elrivia.utils.StringUtil;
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

public class XuqiuYijianActivity extends Activity {
    /**
     * Set once in onCreate from the intent extras, and later read by the worker thread when it
     * builds the data JSON.
     */
    private String name,tel,danweiName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xuqiujianyi);
        Intent intent=getIntent();
        name=intent.getStringExtra("name");
        tel=intent.getStringExtra("mobile");
        danweiName=intent.getStringExtra("dwname");
        initView();
    }

    private void initView() {
        final EditText editText=(EditText)findViewById(R.id.edit_yijian);
        ImageView backpress = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
        backpress.setVisibility(View.VISIBLE);
        backpress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView txt_right=(TextView)findViewById(R.id.txt_right);
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setText("\u5efa\u8bae\u56de\u590d");
        txt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(XuqiuYijianActivity.this,MyjianyiListActivity.class);
                startActivity(intent);
            }
        });
        TextView submit=(TextView)findViewById(R.id.expert_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content=editText.getText().toString();
                // Empty text shows a toast and sends nothing.
                if (StringUtil.isEmpty(content)){
                    ToastUtils.showToast(XuqiuYijianActivity.this,"\u5efa\u8bae\u4e0d\u80fd\u4e3a\u7a7a");
                }else {
                    SendMessages(content);
                }
            }
        });
    }
    /**
     * The network check runs after the URL is built and before any thread starts. With no network
     * it only toasts, and the text stays in the box.
     */
    private void SendMessages(final String content){
        StringBuilder sb = new StringBuilder();
        String strUrl = "https://www.medsite.example/api/Submit.php";
        sb.append(strUrl);
        final String url = sb.toString() + "?";
        if(!NetWorkReceiverUtils.getInstance().getNetwork()){
            ToastUtils.showLongToast(this, "\u8bf7\u8fde\u63a5\u7f51\u7edc!");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("action", "notebook"));

                // The four fields are sent together as a single JSON string in the "data"
                // parameter. Because HashMap order is not fixed, the key order inside that string
                // can vary.
                Map<String,String> map=new HashMap<String, String>();
                map.put("address",danweiName);
                map.put("content",content);
                map.put("realname",name);
                map.put("tel",tel);
                String str=new Gson().toJson(map);
                params.add(new BasicNameValuePair("data",str));
                MyHttpClient myHttpClient = new MyHttpClient();
                String response = myHttpClient.posts(params,url,XuqiuYijianActivity.this);
                try{
                    // The reply must be a JSON object with a "status" field. A parse failure is
                    // only printed, and any status other than "1" leaves the screen open with the
                    // text still in place.
                    JSONObject Object=new JSONObject(response);
                    String status=Object.getString("status");
                    if (!StringUtil.isEmpty(status)&&status.equals("1")){
                        Intent intent=new Intent(XuqiuYijianActivity.this, JianyiswitchActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
