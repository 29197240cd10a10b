/*
 * Shows the points balance passed in the "points" extra and a list of point-log entries loaded
 * from the server. getData posts action "integral_log" on a worker thread and checks that the
 * reply is a JSON object. On the UI thread it parses the reply with Gson and, if there are
 * entries, attaches an adapter that shows each entry's remark, time and amount. Invalid JSON
 * produces a log entry and a toast.
 */
package com.elrivia.ui.new_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivia.adapter.CommonAdapter;
import com.elrivia.bean.MyIntegralBean;
import com.elrivia.holder.ViewHolder;
import com.elrivia.pullrefresh.PullableListView;
import com.elrivia.ui.R;
import com.elrivia.utils.logutils.LogUtils;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的积分
 */
public class MyIntegralActivity1 extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_myintegral1);
        Intent intent = getIntent();

        String points = intent.getStringExtra("points");
        TextView mPoints = (TextView) findViewById(R.id.mPoints);
        mPoints.setText("当前积分：" + points);
        mPullableListView = (PullableListView) findViewById(R.id.listview);
        // The request runs on its own thread, so calling this before the title is set up delays
        // nothing. It does need `mPullableListView`, which is assigned on the line above.
        getData();
        TextView title = (TextView) findViewById(com.calvono.publicframework.R.id.txt_title);
        title.setText("我的积分");

        ImageView back = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private PullableListView mPullableListView;
    private CommonAdapter<MyIntegralBean.DataListBean> commonAdapter;
    /**
     * Filled from the parsed reply; the adapter's convert indexes this field by position.
     */
    private List<MyIntegralBean.DataListBean> dataList;

    /**
     * 请求网络
     */
    private void getData() {
        final StringBuilder builder = new StringBuilder();
        builder.append("https://www.clinic-portal.example/api/Query.php?");

        // When offline, only a toast is shown and no request is made.
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showToast(MyIntegralActivity1.this, "请连接网络!");
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("action",
                            "integral_log"));
                    MyHttpClient httpClient = new MyHttpClient();
                    final String response = httpClient.posts(params, builder.toString(),
                            MyIntegralActivity1.this);
                    LogUtils.e("response===" + response);
                    try {
                        // The JSONObject is built only to check that the response is a JSON
                        // object. On failure the exception is logged, a toast is shown and the list
                        // gets no adapter.
                        new JSONObject(response);
                        // Gson parsing and the adapter setup run on the UI thread because they
                        // touch `mPullableListView`.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Gson gson = new Gson();
                                MyIntegralBean myintegralbean = gson.fromJson(
                                        response, MyIntegralBean.class);
                                dataList = myintegralbean.getDataList();

                                // A null or empty list leaves the list view with no adapter and
                                // shows no message.
                                if (dataList != null && dataList.size() > 0) {

                                    commonAdapter = new CommonAdapter<MyIntegralBean.DataListBean>(MyIntegralActivity1.this, dataList, R.layout.act_transac_query_item) {
                                        @Override
                                        public void convert(ViewHolder holder, MyIntegralBean.DataListBean dataListBean, int position) {
                                            holder.setText(R.id.shop_name, dataList.get(position).getRemark());
                                            holder.setText(R.id.consumption_time, dataList.get(position).getAddtime());
                                            // The amount must parse as a number, or parseDouble
                                            // throws NumberFormatException. It is shown as a
                                            // double, so "20" appears as "20.0" and "-5" as
                                            // "-5.0".
                                            holder.setText(R.id.real_pay, "" + Double.parseDouble(dataList.get(position).getIntegral()));

                                        }
                                    };
                                    mPullableListView.setAdapter(commonAdapter);
                                }
                            }
                        });


                    } catch (JSONException e) {
                        // The list view keeps no adapter in this case; the error is only logged
                        // and shown as a toast.
                        e.printStackTrace();
                        Log.e("aaaaaaaaaaaaaaa===", e.toString());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(MyIntegralActivity1.this, "获取数据失败，请稍后重试");
                            }
                        });

                    }
                }
            }).start();
        }
    }


}
