/*
 * Shows the banks returned by the server in a five-column grid and hands the tapped bank's name,
 * logo and id back to the calling screen. initData sets the title, starts the request and builds
 * the grid. The adapter is built on xuanZheYHKBeanList, and the click handler reads that same list
 * by position, so the list and the adapter's contents must stay in step. A worker thread posts the
 * request, parses it with Gson and, on status 1, appends the entries to the shared list on the UI
 * thread. The progress dialog is created only when the request starts, which is why onDestroy
 * checks it for null.
 */
package com.elrivia.ui.myBalance.xuanzheyinhangka;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elrivia.base.BaseActivity;
import com.elrivia.ui.R;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.RecyclerViewSpacesItemDecoration;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class XuanZheYHKActivity extends BaseActivity {

    private static final String TAG = "XuanZheYHKActivity";
    private RecyclerView selectYHKRecycleView;
    private ImageView img_left;
    private TextView txt_title;
    private XuanZheYHKAdapter xuanZheYHKAdapter;
    private DialogProgress progressDialog;
    /**
     * Passed to the adapter at construction and indexed by the tapped position in setListener, so
     * it holds exactly the rows on screen.
     */
    private List<XuanZheYHKBean.BankList> xuanZheYHKBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xuan_zhe_yhk);
    }

    @Override
    protected void setData() {

    }

    @Override
    protected void initView() {
        Log.d(TAG, "initView: ");
        img_left = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        txt_title = (TextView) findViewById(com.calvono.publicframework.R.id.txt_title);
    }

    @Override
    protected void initData() {
        Log.d(TAG, "initData: ");
        txt_title.setText("选择银行");
        // Starts the request before the RecyclerView and adapter exist; the response only reaches
        // them through callbacks queued to the UI thread.
        requestNetDate();
        selectYHKRecycleView = (RecyclerView) findViewById(R.id.selectYHKRecyclerView);
        // Item spacing read by RecyclerViewSpacesItemDecoration under these keys: 20 above each
        // item, none below, 10 on each side.
        HashMap<String, Integer> hashMap = new HashMap<>();
        hashMap.put("top_decoration", 20);
        hashMap.put("bottom_decoration", 0);
        hashMap.put("left_decoration", 10);
        hashMap.put("right_decoration", 10);
        selectYHKRecycleView.addItemDecoration(new RecyclerViewSpacesItemDecoration(hashMap));
        // Five columns per row, so for example 12 banks fill two full rows and put 2 on a third.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        selectYHKRecycleView.setLayoutManager(gridLayoutManager);
        xuanZheYHKAdapter = new XuanZheYHKAdapter(R.layout.xuan_zhe_yhk_item, xuanZheYHKBeanList);
        selectYHKRecycleView.setAdapter(xuanZheYHKAdapter);
    }

    @Override
    protected void setListener() {
        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // xuanZheYHKAdapter is only assigned in initData, so this must run after initData or this
        // call throws a NullPointerException.
        xuanZheYHKAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // All three extras come from the entry at the tapped position, so position must
                // index xuanZheYHKBeanList as the adapter shows it.
                intent.putExtra("name", xuanZheYHKBeanList.get(position).getName());
                intent.putExtra("logo", xuanZheYHKBeanList.get(position).getLogo());
                intent.putExtra("id", xuanZheYHKBeanList.get(position).getId());
                // Result code 98 is what the caller sees in onActivityResult alongside the three
                // extras.
                setResult(98, intent);
                finish();
            }
        });
    }

    /**
     * 网络请求
     */
    private void requestNetDate() {
        // When offline, returns before any dialog is made, so the grid stays empty and
        // progressDialog stays null.
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(XuanZheYHKActivity.this, "请连接网络!");
            return;
        }
        progressDialog = new DialogProgress(XuanZheYHKActivity.this);
        progressDialog.show();
        // Final so the anonymous Runnable below can read the URL.
        final StringBuilder builder = new StringBuilder();
        builder.append("http://www.api-host.example/api/Query.php");
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("action", "bank"));
                // Blocking post, which is why it runs on this worker thread and not the main
                // thread.
                String response = new MyHttpClient().posts(params, builder.toString(), XuanZheYHKActivity.this);
                Log.d(TAG, "runResponse  : " + response);
                try {
                    // A null response makes fromJson return null. The resulting exception, like
                    // any parse failure, is caught below, and the catch dismisses the dialog and
                    // shows a message.
                    final XuanZheYHKBean xuanZheYHKBean = new Gson().fromJson(response, XuanZheYHKBean.class);
                    // Any status other than 1 takes the else branch and shows the failure toast.
                    if (xuanZheYHKBean.getStatus() == 1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                List<XuanZheYHKBean.BankList> dataList = xuanZheYHKBean.getDataList();
                                // An empty list leaves the grid unchanged, without the failure
                                // toast.
                                if (dataList.size() > 0) {
                                    // Appends rather than replaces, so the entries are added after
                                    // anything already in the list.
                                    xuanZheYHKBeanList.addAll(dataList);
                                    xuanZheYHKAdapter.setNewData(xuanZheYHKBeanList);
                                }
                            }
                        });
                        progressDialog.dismiss();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                ToastUtils.showLongToast(XuanZheYHKActivity.this, "数据加载失败");
                            }
                        });
                    }
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            ToastUtils.showLongToast(XuanZheYHKActivity.this, "数据加载失败");
                        }
                    });
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Guards both the offline path, where no dialog was created, and a dialog already
        // dismissed by the request.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
