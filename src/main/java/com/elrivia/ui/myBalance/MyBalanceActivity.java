/*
 * Shows the user's balance and a paged list of balance log entries, and controls the withdraw
 * button. requestNetDate posts a page number on a worker thread and parses the reply with Gson. On
 * the UI thread it then writes the balance, enables withdrawing only at 2000 or more, and appends
 * the rows to myBalanceList for the adapter. Pull-to-refresh resets to page 1 and load-more
 * advances the page, and rollbackPage undoes that step when a request fails. Tapping withdraw
 * chains getUserInfo, which stores username, into getBankList, which opens TiXianActivity or
 * offers to add a card.
 */
package com.elrivia.ui.myBalance;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivia.base.BaseActivity;
import com.elrivia.bean.event.RefreshEnterTiXianEvent;
import com.elrivia.bean.event.RefreshMyBalanceEvent;
import com.elrivia.ui.R;
import com.elrivia.ui.myBalance.addyinhangka.TianJiaYinHangKaActivity;
import com.elrivia.ui.myBalance.myyinhangka.MyYHKBean;
import com.elrivia.ui.myBalance.tixian.TiXianActivity;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.RecyclerViewSpacesItemDecoration;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.elrivia.view.WrapContentLinearLayoutManager;
import com.google.gson.Gson;
import com.elrivia.ui.account.CommonDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBalanceActivity extends BaseActivity {
    private static final String TAG = "MyBalanceActivity";

    private ImageView img_left;
    private TextView txt_title;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView myBalanceRecyclerView;
    /**
     * Backing list for the adapter; each page's rows are appended here, and resetData swaps in a
     * new empty list before a page-1 reload.
     */
    private List<MyBalanceBean.MyBalanceBeanList> myBalanceList = new ArrayList<>();
    private MyBalanceAdapter myBalanceAdapter;
    private TextView tv_text_dqye;
    private DialogProgress progressDialog;
    private View emptyView;
    /**
     * Starts at 1, is incremented by load-more, reset to 1 by resetData, and stepped back by
     * rollbackPage when that page's request fails.
     */
    private int page = 1;
    private TextView tv_tixian;
    /**
     * Set by getUserInfo from the login reply and sent by getBankList; it stays null until a
     * user-info request succeeds.
     */
    private String username = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_balance);
    }

    @Override
    protected void initView() {
        Log.d(TAG, "initView: ");
        img_left = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        txt_title = (TextView) findViewById(com.calvono.publicframework.R.id.txt_title);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.mSmartRefreshLayout);
        myBalanceRecyclerView = (RecyclerView) findViewById(R.id.myBalanceRecyclerView);
        tv_text_dqye = (TextView) findViewById(R.id.tv_text_dqye);
        tv_tixian = (TextView) findViewById(R.id.tv_tixian);
    }

    @Override
    protected void initData() {
        Log.d(TAG, "initData: ");
        EventBus.getDefault().register(this);
        txt_title.setText("我的余额");
        progressDialog = new DialogProgress(this);
        // Inflated once and reused as the adapter's empty view both when the list is empty and
        // when a request fails.
        emptyView = LayoutInflater.from(this).inflate(R.layout.my_balance_empty_view, null);
        requestNetDate(page);
        myBalanceAdapter = new MyBalanceAdapter(R.layout.my_balance_item, myBalanceList);
        HashMap<String, Integer> fl = new HashMap<>();
        fl.put("top_decoration", 32); //你要填充的间距
        myBalanceRecyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration(fl));
        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        myBalanceRecyclerView.setLayoutManager(manager);
        myBalanceRecyclerView.setAdapter(myBalanceAdapter);
    }

    @Override
    protected void setData() {
        Log.d(TAG, "setData: ");
    }

    @Override
    protected void setListener() {
        Log.d(TAG, "setListener: ");
        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSmartRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        mSmartRefreshLayout.setRefreshFooter(new ClassicsFooter(this));
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Load-more advances page before requesting; on failure rollbackPage brings it
                // back, so the next load-more asks for the same page again.
                page++;
                requestNetDate(page);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Clears the no-more-data state an earlier last page may have set, so load-more
                // works again after a refresh.
                refreshlayout.setNoMoreData(false);
                resetData();
                requestNetDate(page);
            }
        });
        tv_tixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUserInfo();
            }
        });
    }

    /**
     * Only the field gets the new list; the adapter keeps showing the old rows until a successful
     * response hands it the new one through setNewData.
     */
    private void resetData() {
        myBalanceList = new ArrayList<>();
        page = 1;
    }

    /**
     * Steps back only when the failed request is the latest load-more. For example, if page 3
     * fails while page is still 3, page becomes 2. A page-1 failure, or a reply for a page the
     * field has already moved past, leaves page unchanged.
     */
    private void rollbackPage(int failedPage) {
        if (failedPage > 1 && page == failedPage) {
            page = failedPage - 1;
        }
    }

    /**
     * The parameter shadows the field, so the worker and rollbackPage use the page this call asked
     * for, not whatever the field holds when the reply arrives.
     */
    private void requestNetDate(final int page) {
        // With no network nothing is sent: the refresh and load-more indicators are stopped and a
        // load-more step is undone.
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(MyBalanceActivity.this, "请连接网络!");
            finishRefreshAndLoadMore(mSmartRefreshLayout);
            rollbackPage(page);
            return;
        }
        progressDialog.show();
        StringBuilder builder = new StringBuilder().append("https://www.clinic.example/api/Query.php");
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("action", "balance_log"));
                // Ten entries per page; the page number is sent as a decimal string.
                params.add(new BasicNameValuePair("page", page + ""));
                params.add(new BasicNameValuePair("pagesize", "10"));
                String responses = new MyHttpClient().posts(params, builder.toString(), MyBalanceActivity.this);
                Log.d(TAG, "runResponse  : " + responses);
                try {

                    // The indicators are stopped before any parsing, so they end whether the reply
                    // is usable or not.
                    finishRefreshAndLoadMore(mSmartRefreshLayout);
                    Gson gson = new Gson();
                    // A null reply makes fromJson return null, and malformed JSON makes it throw;
                    // both end in the catch block, which dismisses the dialog, rolls back the page
                    // and shows the empty view.
                    MyBalanceBean myBalanceBean = gson.fromJson(responses, MyBalanceBean.class);
                    int status = myBalanceBean.getStatus();
                    boolean is_have = myBalanceBean.isIs_have();
                    // Status 1 is the only success. Any other value takes the same path as the
                    // catch block, and rows already listed stay in place.
                    if (status == 1) {
                        progressDialog.dismiss();
                        // is_have false marks the last page, so the footer is finished in its
                        // no-more-data state.
                        if (!is_have) {
                            //没有更多数据了
                            mSmartRefreshLayout.finishLoadMore(100, true, true);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_text_dqye.setText(myBalanceBean.getBalance());

                                // Withdrawing needs a balance of at least 2000: "1999.5" disables
                                // the button and gives it one background, while "2000" enables it
                                // and gives it the other.
                                if (StringUtils.parseDouble(myBalanceBean.getBalance()) < 2000) {
                                    tv_tixian.setEnabled(false);
                                    tv_tixian.setBackground(getResources().getDrawable(R.drawable.bac_c8c8c8_10));
                                } else {
                                    tv_tixian.setBackground(getResources().getDrawable(R.drawable.bac_fe6000_40));
                                    tv_tixian.setEnabled(true);
                                }
                                List<MyBalanceBean.MyBalanceBeanList> dataList = myBalanceBean.getDataList();
                                // Rows accumulate, so page 2's entries follow page 1's in the same
                                // list.
                                myBalanceList.addAll(dataList);
                                // Both branches hand the list to the adapter; only an empty list
                                // also installs the empty view.
                                if (myBalanceList.size() > 0) {
                                    myBalanceAdapter.setNewData(myBalanceList);
                                } else {
                                    myBalanceAdapter.setNewData(myBalanceList);
                                    myBalanceAdapter.setEmptyView(emptyView);
                                }
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                rollbackPage(page);
                                myBalanceAdapter.setEmptyView(emptyView);
                            }
                        });
                    }
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            rollbackPage(page);
                            myBalanceAdapter.setEmptyView(emptyView);
                        }
                    });
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //提现时当没有添加银行卡时弹dialog
    private void showDialog() {
        CommonDialog dialog = new CommonDialog(this, R.style.dialog);
        dialog.setContent("你还没有添加用于提现的银行\n卡，请先添加一张银行储蓄卡");
        dialog.setRightBtnText("添加银行卡");
        dialog.setLeftBtnText("取消");
        // The left button only closes the dialog; the right one closes it and opens the add-card
        // screen with the flag true.
        dialog.setListener(new CommonDialog.DialogClickListener() {
            @Override
            public void onLeftBtnClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightBtnClick(Dialog dialog) {
                dialog.dismiss();
                //跳转去添加银行卡
                TianJiaYinHangKaActivity.start(MyBalanceActivity.this, true);
            }
        });
        dialog.show();
    }

    /**
     * First step of the withdraw chain. It posts no parameters, parses the reply's dataList value
     * as a JSON object and reads username from it, then runs getBankList on the UI thread. The
     * progress dialog stays up across the chain: getBankList closes it, and here it is closed only
     * on a JSON error.
     */
    private void getUserInfo() {
        StringBuilder builder = new StringBuilder().append("https://www.clinic.example/api/Login.php?");
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        if (progressDialog != null){
            progressDialog.show();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                String responses = new MyHttpClient().posts(params, builder.toString(), MyBalanceActivity.this);
                try {
                    JSONObject jb1 = new JSONObject(responses);
                    String dataList = jb1.getString("dataList");
                    JSONObject jb = new JSONObject(dataList);
                    // Written on this worker thread; getBankList's worker only starts after this
                    // assignment, through the runOnUiThread call below.
                    username = jb.getString("username");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getBankList();
                        }
                    });
                } catch (JSONException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null){
                                progressDialog.dismiss();
                            }
                        }
                    });
                    e.printStackTrace();
                    Log.e(TAG, e.toString());
                }
            }
        }).start();
    }

    /**
     * Second step of the chain: asks for the user's bank cards, sending username inside a JSON
     * object in the data parameter.
     */
    private void getBankList() {
        StringBuilder builder = new StringBuilder().append("https://www.clinic.example/api/Query.php");
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(MyBalanceActivity.this, "请连接网络!");
            // The dialog was left showing by getUserInfo, so every exit from this step must
            // dismiss it.
            progressDialog.dismiss();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("action", "my_bank"));
                params.add(new BasicNameValuePair("type", "getBankList"));
                Gson gson = new Gson();
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("username", username);
                String data = gson.toJson(map);
                params.add(new BasicNameValuePair("data", data));
                Log.d(TAG, "run: "+data.toString());
                String responses = new MyHttpClient().posts(params, builder.toString(), MyBalanceActivity.this);
                Log.d(TAG, "runResponse  : " + responses);
                try {
                    final MyYHKBean myYHKBean = gson.fromJson(responses, MyYHKBean.class);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // A missing bean or card list only closes the dialog. At least one
                            // card opens TiXianActivity, and an empty list shows the add-card
                            // prompt.
                            if (myYHKBean == null || myYHKBean.getDataList() == null) {
                                progressDialog.dismiss();
                            } else if (myYHKBean.getDataList().size() > 0) {
                                startActivity(new Intent(MyBalanceActivity.this, TiXianActivity.class));
                                progressDialog.dismiss();
                            } else {
                                showDialog();
                                progressDialog.dismiss();
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                        }
                    });
                }
            }
        }).start();

    }


    /**
     * Delivered on the main thread; reloads from page 1 like pull-to-refresh but leaves the
     * layout's no-more-data flag as it is.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onRefreshTianJiaYhkEvent(RefreshMyBalanceEvent event) {
        if (event != null) {
            resetData();
            requestNetDate(page);
        }
    }

    /**
     * Reruns the withdraw chain, the same as tapping tv_tixian.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onRefreshEnterTiXianEvent(RefreshEnterTiXianEvent event) {
        if (event != null) {
            Log.d(TAG, "onRefreshEnterTiXianEvent: ");
            getUserInfo();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters so EventBus stops delivering to this activity, and closes the dialog so it
        // does not stay attached to a destroyed window.
        EventBus.getDefault().unregister(this);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
