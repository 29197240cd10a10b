/*
 * Loads one advertisement image into an ImageView and makes it clickable. A background thread
 * posts a signed request carrying the stored login and the ad category, parses the JSON reply with
 * Gson, and collects the image URLs (prefixed with the site host) and their link URLs. It then
 * switches to the UI thread to load the first image with Glide, with a fallback drawable chosen by
 * the category, and sets a click that opens the first link in NewWenWebActivity. The caller's
 * list_linkPath is filled on the worker thread and read later by the click listener. Without a
 * network a toast is shown and no thread starts.
 */
package com.elrivia.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrivia.bean.GuanggaoBean;
import com.elrivia.comm.FileHelper;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.R;
import com.elrivia.ui.new_activity.NewWenWebActivity;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 广告工具类
 */

public class GuangGaoUtils {
    /**
     * Replaced only after a reply has been fully parsed, so after a failed request it still holds
     * the previous result (or null if none succeeded).
     */
    public static ArrayList<String> list_imagePath;
    public static void initGuanggao(final Activity activity, final String canshu, final ImageView guanggao,
                                    final List<String> list_linkPath) {
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showToast(activity, "请连接网络!");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This local list shadows the static field and is the one the UI code reads; after
                // an exception it holds only what was added before the failure.
                final ArrayList<String> list_imagePath = new ArrayList<>();
                try {
                    // 获取广告列表
                    String serial_number = FileHelper.getImieStatus(activity);
                    String TIMESTAMP_= FileHelper.getTimestamp(activity);
                    String RANDOMSTR_=FileHelper.getRandomString(10);
                    // The signature is the MD5 of a fixed prefix, the timestamp, the random string
                    // and a fixed suffix joined by "|"; timestamp and random string are sent too,
                    // so the server can recompute it.
                    String signature =  FileHelper.toMD5("#YOUR_SIGN_KEY|"+TIMESTAMP_+"|"+RANDOMSTR_+"|YOUR_SIGN_KEY#");
                    //用户名 密码
                    List<String> userInfo =  DbOperator.getInstance().selectLoginInfo();
                    // Index 1 is taken as the username and index 2 as the password; a list with
                    // fewer than three entries throws here, which the catch below absorbs, leaving
                    // no images.
                    String  username = userInfo.get(1);
                    String  pwd = userInfo.get(2);
                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("action", "ad_list"));
                    params.add(new BasicNameValuePair("timestamp", TIMESTAMP_));
                    params.add(new BasicNameValuePair("randomstr", RANDOMSTR_));
                    params.add(new BasicNameValuePair("username", username));
                    params.add(new BasicNameValuePair("pwd", pwd));
                    params.add(new BasicNameValuePair("serial_number", serial_number));
                    params.add(new BasicNameValuePair("signature", signature));
                    // The same canshu value later picks the fallback drawable.
                    params.add(new BasicNameValuePair("classid", canshu));

                    String respstr = new MyHttpClient().posts(params, "https://www.medapp.example/api/Query.php?");
                    Gson gson = new Gson();
                    // A malformed reply makes fromJson throw, and a null reply makes the next line
                    // throw; either way control jumps to the catch with the lists as filled so
                    // far.
                    GuanggaoBean mGuanggaoBean = gson.fromJson(respstr, GuanggaoBean.class);
                    List<GuanggaoBean.DataListBean> dataList = mGuanggaoBean.getDataList();
                    for (int i = 0; i < dataList.size(); i++) {
                        String linkPath = dataList.get(i).getPic();
                        String link_url = dataList.get(i).getLink_url();
                        // The reply's pic field is a path on the site, so for example "/a/b.jpg"
                        // becomes the host prefix followed by "/a/b.jpg".
                        list_imagePath.add("http://www.medapp.example"+linkPath);
                        // Links are appended to the caller's list without clearing it, so reusing
                        // one list across calls keeps the earliest link at index 0, which is what
                        // the click opens.
                        list_linkPath.add(link_url);
                    }
                    GuangGaoUtils.list_imagePath = list_imagePath;
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("aaaaaaaaaaaaaaa===", e.toString());
                }
                    // Even when the request failed, execution continues here so the fallback image
                    // and click handler are still set.
                    if (activity == null) {
                        return;
                    }
                    // 更新UI
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the first collected image is shown; the rest are kept only in
                            // list_imagePath.
                            if (list_imagePath.size() > 0) {
                                guanggao.setScaleType(ImageView.ScaleType.FIT_XY);
                                if (activity != null && !activity.isDestroyed()) {
                                    // A category of "15" falls back to guanggao3, any other value
                                    // to guanggao5, when the load fails.
                                    Glide.with(activity).load(list_imagePath.get(0)).error("15".equals(canshu)? R.drawable.guanggao3 : R.drawable.guanggao5).into(guanggao);
                                }
                            } else {
                                Log.e("tag","没有图片加载默认图片");
                                if (activity != null && !activity.isDestroyed()) {
                                    // Loading an empty string relies on the load failing so that
                                    // the category's error drawable is displayed.
                                    Glide.with(activity).load("").error("15".equals(canshu)? R.drawable.guanggao3 : R.drawable.guanggao5).into(guanggao);
                                }
                            }
                            // The listener is attached in both branches, so the view is clickable
                            // even without ad data.
                            guanggao.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 广告url
                                    Intent intent2 = new Intent();
                                    intent2.setClass(activity, NewWenWebActivity.class);
                                    // Without any collected link the click opens a fixed fallback
                                    // URL instead.
                                    intent2.putExtra("url", list_linkPath.size() > 0 ? list_linkPath.get(0) :
                                            "https://mp.weixin.qq.com/s?__biz=MzIyNjE5NjAzOQ==&mid=504447786&idx=1&sn=6b6592193d710c08ad70b3ec110bcf17&chksm=7391cc0244e645145f8f7d2c835603d4b30c2ee99f39af9c9c485efadcd0762d7475474f5f39&mpshare=1&scene=1&srcid=0703qnPecVZFoz7VROrNmY3T#rd");

                                    activity.startActivity(intent2);
                                }
                            });
                        }
                    });
            }
        }).start();
    }
}
