/*
 * Shows the saved articles for the logged-in account in a two-column grid and lets the user open
 * one or remove it. initData runs in onResume, so the grid reloads each time the screen comes back
 * to the front, including on return from WenZhangActivity. A worker thread fetches with action
 * my_sc, refills the shared list field in place, then posts code 0 so handler calls
 * notifyDataSetChanged on the main thread. A confirmed long press sends add_sc with type 0. On
 * status "1" it calls initData again, so the grid is redrawn from the server's list instead of
 * being edited locally.
 */
package com.elrivia.ui.new_activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elrivia.bean.WenZhangShouCangBean;
import com.elrivia.comm.FileHelper;
import com.elrivia.comm.TextUtil;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.R;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.elrivia.view.huadong.DividerGridItemDecoration;
import com.calvono.publicframework.tool.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WenZhangShouCangActivity extends com.elrivia.ui.BaseActivity {
    private RecyclerView recyclerView;
    private BaseQuickAdapter<WenZhangShouCangBean.DataListBean, BaseViewHolder> adapter;
    /**
     * This same instance is handed to the adapter as its data. Refreshes therefore clear and
     * refill it in place, and assigning a new list to the field would cut the adapter off from
     * later updates.
     */
    private List<WenZhangShouCangBean.DataListBean> list=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wenzhangshoucang);
        setTitleBar();
        initView();
    }

    /**
     * Reloading here rather than in onCreate picks up changes made on other screens, such as an
     * item cleared inside WenZhangActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void setTitleBar() {
        TextView title = (TextView) findViewById(com.calvono.publicframework.R.id.txt_title);
        title.setText("\u6587\u7ae0\u6536\u85cf");
        ImageView backpress = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
        backpress.setVisibility(View.VISIBLE);
        backpress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        recyclerView=(RecyclerView)findViewById(R.id.recycler);
        GridLayoutManager manager = new GridLayoutManager(this,2);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new DividerGridItemDecoration(2,20, true));
        adapter=new BaseQuickAdapter<WenZhangShouCangBean.DataListBean, BaseViewHolder>(R.layout.item_wenzhang,list) {
            @Override
            protected void convert(BaseViewHolder helper, WenZhangShouCangBean.DataListBean item) {
                helper.setText(com.baidu.ocr.ui.R.id.title,item.getTitle());
                helper.setText(R.id.content,item.getAbstract1());
                ImageView imageView=(ImageView) helper.getView(R.id.imageview);
                Glide.with(WenZhangShouCangActivity.this).load("http://www.medsite.example"+item.getPic())
                        .placeholder(R.drawable.default_wenzhang).fallback(R.drawable.default_wenzhang).into(imageView);
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The extras match what WenZhangActivity reads: "id" and "title", plus getJj()
                // sent under the "url" key as the page to load.
                Intent mIntent=new Intent(WenZhangShouCangActivity.this,WenZhangActivity.class);
                mIntent.putExtra("id",list.get(position).getId());
                mIntent.putExtra("title",list.get(position).getTitle());
                mIntent.putExtra("url",list.get(position).getJj());
                startActivity(mIntent);
            }
        });
        // long press asks to remove the article from the favourites
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                AlertDialog.Builder builder=new AlertDialog.Builder(WenZhangShouCangActivity.this);
                builder.setTitle("\u53d6\u6d88\u6536\u85cf");
                builder.setMessage("\u786e\u5b9a\u8981\u53d6\u6d88\u6536\u85cf\u5417\uff1f");
                builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The item's id is read when the user confirms, not when the long press
                        // happens.
                        getShouCang(0,list.get(position).getId());
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog=builder.create();
                dialog.show();
                return true;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * The local variable list hides the field of the same name. For that reason the worker thread
     * has to reach the adapter's data as WenZhangShouCangActivity.this.list.
     */
    private void initData() {
        //判断是否有网络
        if(!NetWorkReceiverUtils.getInstance().getNetwork()){
            ToastUtils.showLongToast(this, "\u8bf7\u8fde\u63a5\u7f51\u7edc!");
            return;
        }
        String strUrl = "https://www.medsite.example/api/Query.php";
        final String url = strUrl + "?";
        FileHelper.getImieStatus(this);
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
                params.add(new BasicNameValuePair("action","my_sc"));

                MyHttpClient myHttpClient = new MyHttpClient();
                // This call passes the activity as a third argument, unlike the two-argument posts
                // used for add_sc.
                String response = myHttpClient.posts(params,url,WenZhangShouCangActivity.this);
                Log.i("wlb", "response===" + response);
                if (!TextUtil.isEmpty(response)){
                    WenZhangShouCangBean wenZhangShouCangBean= JSON.parseObject(response,WenZhangShouCangBean.class);
                    // Only status 1 replaces the contents; any other status keeps the previous
                    // items.
                    if (wenZhangShouCangBean.getStatus()==1){
                        WenZhangShouCangActivity.this.list.clear();
                        WenZhangShouCangActivity.this.list.addAll(wenZhangShouCangBean.getDataList());
                    }
                }else {
                    ToastUtils.showShortToast(WenZhangShouCangActivity.this,"\u672a\u77e5\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
                }
                // Posted on every path, including the empty-response path, so the grid is always
                // redrawn from whatever the list now holds.
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Builds the same signed add_sc request as WenZhangActivity, for the given id. In this class
     * it is called only with sc 0, from the long-press dialog. A status other than "1" posts
     * nothing, and a JSONException is only printed.
     */
    private void getShouCang(int sc,String id){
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
                            // Runs on this worker thread, and initData starts one more thread for
                            // the reload.
                            initData();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty or null response posts code 1, the error toast, after 500 ms.
                    handler.sendEmptyMessageDelayed(1,500);
                }
            }
        }).start();
    }
    /**
     * Code 0 redraws the grid from list, and code 1 shows the error toast. The adapter null check
     * covers a code 0 arriving before initView has set the adapter.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    if (adapter!=null){
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 1:
                    ToastUtil.showShort(WenZhangShouCangActivity.this,"\u672a\u77e5\u9519\u8bef\uff01");
                    break;
            }
        }
    };
}
