/*
 * Shows one article page in a ScrollWebview and keeps the shouc flag and the shoucang icon in step
 * with the server's record for the article id passed in. onCreate reads the "id" and "url" extras
 * and first sends an sc_status query. It then loads the page and lets the shoucang image send
 * add_sc with type 0 or 1. Each request runs on its own new thread and reports back only through
 * message codes to handler. handler is the only code that changes shouc and the icon, so the
 * worker threads never touch the views.
 */
package com.elrivia.ui.new_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;

import com.elrivia.comm.FileHelper;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.R;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.calvono.publicframework.tool.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WenZhangActivity extends Activity {
    private ScrollWebview mWebView;
    private String id;
    /**
     * Starts false and is changed only by handler (codes 0/3 clear it, 1/4 set it). It decides
     * which type a click sends and which reply code a successful toggle posts.
     */
    private boolean shouc=false;
    private ImageView shoucang;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wenzhangweb);
        mWebView=(ScrollWebview)findViewById(R.id.mWebView);
        shoucang=(ImageView)findViewById(R.id.shoucang);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intenturl = getIntent();
        id=intenturl.getStringExtra("id");
        String mUrl = intenturl.getStringExtra("url");
        intenturl.getStringExtra("title");

        // Returns at once and the reply arrives later, so the icon can change after the page has
        // started loading. With no network it only shows a toast, and shouc keeps its default of
        // false.
        getShouCangInfo();

        // TEXT_AUTOSIZING exists only from KitKat on. On those versions, a wide viewport with
        // overview mode fits the page to the screen width, while older versions fall back to the
        // NORMAL layout.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setLoadWithOverviewMode(true);
        } else {
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        mWebView.loadUrl(mUrl);

        // toggle favourite: remove when already favoured, otherwise add
        shoucang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap made before the sc_status reply has arrived still sees the default false
                // and so sends type 1.
                if (shouc){
                    getShouCang(0);
                }else {
                    getShouCang(1);
                }
            }
        });
    }

    /**
     * Sends sc as the "type" field of an add_sc request for this article id. On status "1", the
     * message code comes from shouc as read on the worker thread, not from sc. For example, shouc
     * true sends 0, and a reply of status "1" posts code 0 after 500 ms, which clears shouc, sets
     * favor_light_normal and toasts. A status other than "1" posts nothing, and a JSONException is
     * only printed.
     */
    private void getShouCang(int sc){
        //判断是否有网络
        if(!NetWorkReceiverUtils.getInstance().getNetwork()){
            ToastUtils.showLongToast(this, "\u8bf7\u8fde\u63a5\u7f51\u7edc!");
            return;
        }
        String strUrl = "http://www.medsite.example/api/Query.php";
        final String url = strUrl + "?";
        String serial_number = FileHelper.getImieStatus(this);   //设备id
        final String timestamp = FileHelper.getTimestamp(this);
        // A fresh timestamp and a 10-character random string are made on every call, so each
        // request carries a different signature.
        final String randomstr = FileHelper.getRandomString(10);
        // The MD5 input joins timestamp and randomstr with "|" between two fixed pieces; the
        // server receives it together with both values it was built from.
        final String signature = FileHelper.toMD5("#SIGN_KEY_PLACEHOLDER|" + timestamp + "|" + randomstr + "|SIGN_KEY_PLACEHOLDER#");
        // Index 1 is sent as the username and index 2 as pwd, so the stored login info must hold
        // at least three entries or get throws IndexOutOfBoundsException.
        List<String> list = DbOperator.getInstance().selectLoginInfo();
        final String account_txt = list.get(1);
        final String pwd = list.get(2);
        new Thread(new Runnable() {
            @Override
            public void run() {
                //参数
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("timestamp", timestamp));
                params.add(new BasicNameValuePair("randomstr", randomstr));
                params.add(new BasicNameValuePair("signature", signature));
                params.add(new BasicNameValuePair("username", account_txt));
                params.add(new BasicNameValuePair("pwd", pwd));
                params.add(new BasicNameValuePair("serial_number", serial_number));
                params.add(new BasicNameValuePair("action","add_sc"));
                params.add(new BasicNameValuePair("type",sc+""));
                params.add(new BasicNameValuePair("id",id));

                MyHttpClient myHttpClient = new MyHttpClient();
                String response = myHttpClient.posts(params,url);
                Log.i("wlb", "response===" + response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        if(status.equals("1")){
                            if (shouc){
                                handler.sendEmptyMessageDelayed(0,500);
                            }else {
                                handler.sendEmptyMessageDelayed(1,500);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty or null response posts code 2 after the same 500 ms delay.
                    handler.sendEmptyMessageDelayed(2,500);
                }
            }
        }).start();
    }
    /**
     * Queries with action sc_status and reads the integer "dataList" from the reply. A value of 1
     * posts code 4 (flag set) and 0 posts code 3 (flag cleared), both without a toast. Any other
     * value, or a status other than "1", leaves the current state as it is. getInt throws
     * JSONException if "dataList" is missing or not a number; that exception is only printed.
     */
    private void getShouCangInfo(){
        //判断是否有网络
        if(!NetWorkReceiverUtils.getInstance().getNetwork()){
            ToastUtils.showLongToast(this, "\u8bf7\u8fde\u63a5\u7f51\u7edc!");
            return;
        }
        String strUrl = "http://www.medsite.example/api/Query.php";
        final String url = strUrl + "?";
        String serial_number = FileHelper.getImieStatus(this);   //设备id
        final String timestamp = FileHelper.getTimestamp(this);
        final String randomstr = FileHelper.getRandomString(10);
        final String signature = FileHelper.toMD5("#SIGN_KEY_PLACEHOLDER|" + timestamp + "|" + randomstr + "|SIGN_KEY_PLACEHOLDER#");
        List<String> list = DbOperator.getInstance().selectLoginInfo();
        final String account_txt = list.get(1);
        final String pwd = list.get(2);
        new Thread(new Runnable() {
            @Override
            public void run() {
                //参数
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("timestamp", timestamp));
                params.add(new BasicNameValuePair("randomstr", randomstr));
                params.add(new BasicNameValuePair("signature", signature));
                params.add(new BasicNameValuePair("username", account_txt));
                params.add(new BasicNameValuePair("pwd", pwd));
                params.add(new BasicNameValuePair("action","sc_status"));
                params.add(new BasicNameValuePair("serial_number",serial_number));
                params.add(new BasicNameValuePair("id",id));

                MyHttpClient myHttpClient = new MyHttpClient();
                String response = myHttpClient.posts(params,url);
                Log.i("wlb", "response===" + response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        if(status.equals("1")){
                            int dataList = jsonObject.getInt("dataList");
                            if (1==dataList){
                                handler.sendEmptyMessage(4);
                            }else if (0==dataList){
                                handler.sendEmptyMessage(3);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Unlike the toggle path, the error here is posted at once, with no delay.
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();
    }
    /**
     * Runs on the thread that created the activity, so it is the place where the views and shouc
     * can be changed. Codes 0 and 1 follow a toggle and show a toast, codes 3 and 4 come from the
     * status query and change only the flag and icon, and code 2 shows the error toast. Any other
     * code is ignored.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    Log.i("wlb", "00000");
                    shouc=false;
                    shoucang.setImageResource(R.drawable.favor_light_normal);
                    ToastUtil.showShort(WenZhangActivity.this,"\u53d6\u6d88\u6536\u85cf\u6210\u529f");
                    break;
                case 1:
                    Log.i("wlb", "11111");
                    shouc=true;
                    shoucang.setImageResource(R.drawable.favor_fill_light_select);
                    ToastUtil.showShort(WenZhangActivity.this,"\u6536\u85cf\u6210\u529f");
                    break;
                case 2:
                    ToastUtil.showShort(WenZhangActivity.this,"\u672a\u77e5\u9519\u8bef\uff01");
                    break;
                case 3:
                    Log.i("wlb", "00000");
                    shouc=false;
                    shoucang.setImageResource(R.drawable.favor_light_normal);
                    break;
                case 4:
                    Log.i("wlb", "11111");
                    shouc=true;
                    shoucang.setImageResource(R.drawable.favor_fill_light_select);
                    break;
            }
        }
    };
}
