/*
 * Shows the user's saved bank cards in one of two modes chosen by the "type" extra: mode "1" lists
 * cards with a delete button, and any other value lists cards that can be tapped to pick one. On
 * start, getUserInfo posts to a login endpoint on a worker thread to get the username, then on the
 * UI thread clears the list and calls getBankList, which posts username and cid and fills
 * myYHKList and both adapters. Deleting goes through a confirmation dialog, then a network call,
 * then removal from the list and a RefreshTxInfoEvent. A picked card is posted as an
 * XuanZheYhkEvent before the screen closes, and a RefreshTianJiaYhkEvent reloads the list.
 */
package com.elrivia.ui.myBalance.myyinhangka;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elrivia.base.BaseActivity;
import com.elrivia.bean.event.RefreshTianJiaYhkEvent;
import com.elrivia.bean.event.RefreshTxInfoEvent;
import com.elrivia.bean.event.XuanZheYhkEvent;
import com.elrivia.ui.R;
import com.elrivia.ui.myBalance.addyinhangka.TianJiaYinHangKaActivity;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.google.gson.Gson;
import com.elrivia.ui.account.CommonDialog;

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

/**********************
 * @Description: 我的银行卡
 **********************/

public class MyYinHangKaActivity extends BaseActivity {

    private static final String TAG = "MyYinHangKa";

    private ImageView img_left;  // 返回箭头
    private TextView txt_title; // 标题

    private RecyclerView myYHKRecyclerView;

    private TextView tvTianJiaYHK;

    /**
     * Cards that back the lists; adapter click positions are used as indexes into it, so it must
     * hold the same items in the same order as the shown adapter. resetData replaces it with a new
     * empty list.
     */
    private List<MyYHKBean.MyBankList> myYHKList;

    private DialogProgress progressDialog;
    /**
     * Shared empty-state layout, attached only to whichever adapter matches the current mode.
     */
    private View emptyView;

    /**
     * Null until getUserInfo's worker thread reads it from the login response; sent with both the
     * list and the delete requests.
     */
    private String username;

    /**
     * "1" means delete mode with MyYKHAdapter; null or any other value means pick mode with
     * MyYKHAdapterTwo.
     */
    private String type;
    /**
     * Sent as "cid" in the list request; the "" default is replaced in initData by the intent
     * extra, which is null when the caller set none.
     */
    private String cid;

    private MyYKHAdapter myYKHAdapter;
    /**
     * Both adapters always exist and get the same data updates, though only one is attached to the
     * RecyclerView.
     */
    private MyYKHAdapterTwo myYKHAdapterTwo;

    public MyYinHangKaActivity() {
        myYHKList = new ArrayList<>();
        username = null;
        cid = "";
    }

    /**
     * Launches this screen with the mode and the cid that the list request will send.
     */
    public static void start(Activity context, String type, String cid) {
        Intent starter = new Intent(context, MyYinHangKaActivity.class);
        starter.putExtra("type", type);
        starter.putExtra("cid", cid);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_yin_hang_ka);
        // Registers for RefreshTianJiaYhkEvent; the check guards against registering the same
        // activity twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initView() {
        Log.d(TAG, "initView: ");
        // The back arrow and title come from the shared framework layout, hence the other R class.
        img_left = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        txt_title = (TextView) findViewById(com.calvono.publicframework.R.id.txt_title);

        myYHKRecyclerView = (RecyclerView) findViewById(R.id.myYHKRecyclerView);

        tvTianJiaYHK = (TextView) findViewById(R.id.tvTianJiaYHK);

    }

    @Override
    protected void initData() {
        Log.d(TAG, "initData: ");
        txt_title.setText("我的银行卡");
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        cid = intent.getStringExtra("cid");
        myYHKRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Both adapters start on the same list object, so items added to myYHKList before any
        // setNewData show in either.
        myYKHAdapter = new MyYKHAdapter(R.layout.my_yhk_item, myYHKList);
        myYKHAdapterTwo = new MyYKHAdapterTwo(R.layout.my_yhk_item_two, myYHKList);
        // Inflated without a parent so it can be attached later as an adapter's empty view.
        emptyView = LayoutInflater.from(this).inflate(R.layout.activity_my_yin_hang_ka_empty, null);
        // Example: type "1" attaches the delete adapter; type null or "2" attaches the pick
        // adapter.
        if (!StringUtil.isEmpty(type) && "1".equals(type)) {
            myYHKRecyclerView.setAdapter(myYKHAdapter);
        } else {
            myYHKRecyclerView.setAdapter(myYKHAdapterTwo);
        }
        progressDialog = new DialogProgress(this);
        // Starts the load chain; it needs the adapters, emptyView and progressDialog created
        // above.
        getUserInfo();
    }

    @Override
    protected void setData() {

    }

    @Override
    protected void setListener() {
        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Uses the adapters and emptyView from initData, so initData must run before this method.
        myYKHAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                if (view.getId() == R.id.iv_delete) { // 删除
                    showDeleteDialog(position);
                }
            }
        });

        myYKHAdapterTwo.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.ll_select) {
                    // Reads from myYHKList by adapter position, relying on the list and adapter
                    // staying aligned.
                    MyYHKBean.MyBankList myBankBean = myYHKList.get(position);
                    XuanZheYhkEvent xuanZheYhkEvent = new XuanZheYhkEvent();
                    xuanZheYhkEvent.setLogo(myBankBean.getLogo());
                    xuanZheYhkEvent.setName(myBankBean.getName());
                    xuanZheYhkEvent.setNumber(myBankBean.getNumber());
                    xuanZheYhkEvent.setCard_id(myBankBean.getId());
                    // The event carries the picked card's logo, name, number and id to
                    // subscribers; the screen then closes.
                    EventBus.getDefault().post(xuanZheYhkEvent);
                    finish();
                }
            }
        });

        // Both the bottom button and the empty view's button open the add-card screen with false.
        tvTianJiaYHK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TianJiaYinHangKaActivity.start(MyYinHangKaActivity.this, false);
            }
        });

        TextView tvEmpty = (TextView) emptyView.findViewById(R.id.tv_empty_add);
        tvEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TianJiaYinHangKaActivity.start(MyYinHangKaActivity.this, false);
            }
        });
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        StringBuilder builder = new StringBuilder();
        // The request carries no parameters, so the server must work out the user from the HTTP
        // client's own state.
        builder.append("https://www.clinic-api.example/api/Login.php?");

        // Without a network it shows a toast and the empty view and never shows the progress
        // dialog.
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(MyYinHangKaActivity.this, "请连接网络!");
            if (!StringUtil.isEmpty(type) && "1".equals(type)) {
                myYKHAdapter.setEmptyView(emptyView);
            } else {
                myYKHAdapterTwo.setEmptyView(emptyView);
            }
            return;
        }
        // Shown here and dismissed by getBankList or by the parse failure below, so each path ends
        // with it closed.
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params;
                params = new ArrayList<>();
                // Blocking network call, so it runs on this worker thread rather than the UI
                // thread.
                String runResponse = new MyHttpClient().posts(params, builder.toString(), MyYinHangKaActivity.this);
                Log.d(TAG, "runResponse  : " + runResponse);
                try {
                    // The user object arrives as a JSON string inside "dataList", so it is parsed
                    // twice; a missing key or bad JSON throws and goes to the catch.
                    JSONObject jsonObject = new JSONObject(runResponse);
                    String dataList = jsonObject.getString("dataList");
                    JSONObject object = new JSONObject(dataList);
                    // Only checks that "realname" is present; the value is not used
                    object.getString("realname");
                    username = object.getString("username");
                    MyYinHangKaActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The list is cleared before loading so cards are not added twice when
                            // this runs again.
                            resetData();
                            getBankList();
                        }
                    });
                } catch (JSONException e) {
                    // On parse failure only the dialog is closed; no empty view or message is
                    // shown.
                    MyYinHangKaActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                        }
                    });
                    e.printStackTrace();
                    Log.e(TAG, e.toString());
                }
            }
        }).start();
    }

    private void getBankList() {
        StringBuilder builder = new StringBuilder();
        builder.append("https://www.clinic-api.example/api/Query.php");
        // Without a network it returns with a toast, leaving the progress dialog open if
        // getUserInfo showed it.
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(MyYinHangKaActivity.this, "请连接网络!");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params;
                params = new ArrayList<>();
                // The server picks the operation from "action" and "type"; the payload goes as a
                // JSON string in "data".
                params.add(new BasicNameValuePair("action", "my_bank"));
                params.add(new BasicNameValuePair("type", "getBankList"));
                Map<String, String> map = new HashMap<>();
                map.put("username", username);
                map.put("cid", cid);
                String json = new Gson().toJson(map);
                params.add(new BasicNameValuePair("data", json));
                String runResponse = new MyHttpClient().posts(params, builder.toString(), MyYinHangKaActivity.this);
                Log.d(TAG, "runResponse  列表 : " + runResponse);
                try {
                    // A null response makes Gson return null, handled below as an empty list;
                    // malformed JSON throws and reaches the fallback.
                    final MyYHKBean myYHKBean = new Gson().fromJson(runResponse, MyYHKBean.class);
                    MyYinHangKaActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Example: a null bean or null dataList becomes an empty list, so the
                            // empty branch runs instead of a crash.
                            List<MyYHKBean.MyBankList> dataList = myYHKBean != null && myYHKBean.getDataList() != null
                                    ? myYHKBean.getDataList() : new ArrayList<MyYHKBean.MyBankList>();
                            // Appends, so the list must be cleared first; resetData does this
                            // before each call to this method.
                            myYHKList.addAll(dataList);
                            if (myYHKList.size() > 0) {
                                progressDialog.dismiss();
                                // The adapters get the parsed list while myYHKList holds the same
                                // items in the same order, keeping positions aligned.
                                myYKHAdapter.setNewData(dataList);
                                myYKHAdapterTwo.setNewData(dataList);
                                tvTianJiaYHK.setVisibility(View.VISIBLE);
                            } else {
                                progressDialog.dismiss();
                                if (!StringUtil.isEmpty(type) && "1".equals(type)) {
                                    myYKHAdapter.setEmptyView(emptyView);
                                } else {
                                    myYKHAdapterTwo.setEmptyView(emptyView);
                                }
                                tvTianJiaYHK.setVisibility(View.GONE);
                            }
                        }
                    });
                    // Returns so that the fallback below runs only when parsing threw.
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Fallback for an unparsable response: closes the dialog and shows the empty view,
                // leaving the add button as it was.
                MyYinHangKaActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if (!StringUtil.isEmpty(type) && "1".equals(type)) {
                            myYKHAdapter.setEmptyView(emptyView);
                        } else {
                            myYKHAdapterTwo.setEmptyView(emptyView);
                        }
                    }
                });
            }
        }).start();
    }

    private void deleteYhk_item(final int position) {
        // The card is read on the UI thread before the request, so the id sent matches the row the
        // user confirmed.
        final MyYHKBean.MyBankList myBankBean = myYHKList.get(position);
        Log.d(TAG, "deleteYhk_item  : " + myBankBean.getId());

        StringBuilder builder = new StringBuilder();
        builder.append("https://www.clinic-api.example/api/Query.php");
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(MyYinHangKaActivity.this, "请连接网络!");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params;
                params = new ArrayList<>();
                params.add(new BasicNameValuePair("action", "my_bank"));
                params.add(new BasicNameValuePair("type", "del"));
                Map<String, String> map = new HashMap<>();
                map.put("username", username);
                // Here "cid" is the card's own id, not the activity's cid field.
                map.put("cid", myBankBean.getId());
                String json = new Gson().toJson(map);
                params.add(new BasicNameValuePair("data", json));

                String runResponse = new MyHttpClient().posts(params, builder.toString(), MyYinHangKaActivity.this);
                Log.d(TAG, "runResponse  : " + runResponse);

                try {
                    JSONObject jsonObject = new JSONObject(runResponse);
                    int status = jsonObject.getInt("status");
                    // Only status 1 counts as success; any other status, a missing field or bad
                    // JSON falls through to the failure toast.
                    if (status == 1) {
                        MyYinHangKaActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The list may have been replaced while the request ran, for
                                // example by a refresh; example: size 0 and position 1 returns
                                // without removing or posting the event.
                                if (myYHKList.size() <= position) {
                                    return;
                                }
                                myYHKList.remove(position);
                                myYKHAdapter.setNewData(myYHKList);
                                myYKHAdapterTwo.setNewData(myYHKList);
                                // Tells other screens to refresh their data after a successful
                                // delete.
                                EventBus.getDefault().post(new RefreshTxInfoEvent());
                                // When the last card is gone, the empty view is attached and the
                                // add button hidden, matching getBankList's empty case.
                                if (myYHKList.size() > 0) {
                                    tvTianJiaYHK.setVisibility(View.VISIBLE);
                                } else {
                                    if (!StringUtil.isEmpty(type) && "1".equals(type)) {
                                        myYKHAdapter.setEmptyView(emptyView);
                                    } else {
                                        myYKHAdapterTwo.setEmptyView(emptyView);
                                    }
                                    tvTianJiaYHK.setVisibility(View.GONE);
                                }
                            }
                        });
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached for every non-success result and shows a delete-failed toast.
                MyYinHangKaActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showLongToast(MyYinHangKaActivity.this, "删除失败");
                    }
                });
            }
        }).start();

    }

    /**
     * The right button runs the delete and closes the dialog; the left button only closes it.
     */
    private void showDeleteDialog(final int position) {
        final CommonDialog dialog =
                new CommonDialog(MyYinHangKaActivity.this, R.style.dialog);
        dialog.setContent("您确定要删除该银行卡吗？");
        dialog.setRightBtnText("确定");
        dialog.setLeftBtnText("取消");
        dialog.setListener(new CommonDialog.DialogClickListener() {
            @Override
            public void onLeftBtnClick(Dialog dv) {
                dv.dismiss();
            }

            @Override
            public void onRightBtnClick(Dialog dv) {
                deleteYhk_item(position);
                dv.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Swaps in a new empty list instead of clearing the old one, so adapters still holding the old
     * list are not changed until setNewData.
     */
    private void resetData() {
        myYHKList = new ArrayList<>();
    }

    /**
     * Runs on the main thread because it touches myYHKList and starts getBankList, which shows a
     * toast when offline.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onRefreshTianJiaYhkEvent(RefreshTianJiaYhkEvent refreshTianJiaYhkEvent) {
        if (refreshTianJiaYhkEvent != null) {
            // Reloads without showing the progress dialog; getBankList only dismisses it.
            resetData();
            getBankList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so a destroyed activity receives no more events.
        EventBus.getDefault().unregister(this);

    }
}
