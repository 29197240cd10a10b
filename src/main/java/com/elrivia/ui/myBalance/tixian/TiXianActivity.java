/*
 * Runs a cash-withdrawal screen. It loads the user's account, then the linked bank card and the
 * available balance, checks the amount the user types, and posts a withdrawal request. Loading is
 * a chain: initData calls getUserInfo, whose worker thread stores realname and username and then
 * calls getTxInfo on the UI thread. getTxInfo fills the card views, the balance text and card_id.
 * The balance TextView is the limit that both the text watcher and confirmTiXian compare against.
 * EventBus events can swap the selected card or restart the load chain, and a successful submit
 * posts a balance-refresh event and closes the screen.
 */
package com.elrivia.ui.myBalance.tixian;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrivia.base.BaseActivity;
import com.elrivia.bean.event.RefreshMyBalanceEvent;
import com.elrivia.bean.event.RefreshTxInfoEvent;
import com.elrivia.bean.event.XuanZheYhkEvent;
import com.elrivia.ui.R;
import com.elrivia.ui.myBalance.myyinhangka.MyYinHangKaActivity;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.google.gson.Gson;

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

/**
 * Worker threads write the username, realname and card_id fields, and the UI thread reads them
 * later, so values sent on submit are whatever the last load or card event left there.
 */
public class TiXianActivity extends BaseActivity {
    private static final String TAG = "TiXianActivity";
    private ImageView img_left;
    private TextView txt_title;
    private TextView txt_right;
    private TextView tv_user_name;
    private TextView tv_bank_name;
    private TextView tv_bank_number;
    private ImageView iv_logo;
    private TextView tv_tixian_yuer;
    private LinearLayout ll_xuanzhe_yhk;
    private TextView tv_confirm_tixian;
    private TextView tv_tixian_chaoer;
    private EditText et_money;
    private TextView tv_qbtx;
    /**
     * A single dialog is shared by every request path. getUserInfo and confirmTiXian show it, and
     * each success or failure branch dismisses it.
     */
    private DialogProgress progressDialog;
    /**
     * Stays null until getUserInfo parses a response, and it is sent as-is in the balance request.
     */
    private String username = null;
    private String realname;
    /**
     * Set by getTxInfo or by a card-selection event, and checked for emptiness before any submit.
     */
    private String card_id = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ti_xian);
        // The guard keeps the activity from registering with EventBus a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initView() {
        Log.d(TAG, "initView: ");
        img_left = findViewById(com.calvono.publicframework.R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        txt_title = findViewById(com.calvono.publicframework.R.id.txt_title);
        txt_right = findViewById(R.id.txt_right);
        txt_right.setVisibility(View.VISIBLE);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_bank_name = findViewById(R.id.tv_bank_name);
        tv_bank_number = findViewById(R.id.tv_bank_number);
        iv_logo = findViewById(R.id.iv_logo);
        tv_tixian_yuer = findViewById(R.id.tv_tixian_yuer);
        ll_xuanzhe_yhk = findViewById(R.id.ll_xuanzhe_yhk);
        tv_confirm_tixian = findViewById(R.id.tv_confirm_tixian);
        // The confirm button starts greyed out and disabled until the text watcher sees a non-zero
        // amount.
        tv_confirm_tixian.setBackground(getResources().getDrawable(R.drawable.bac_ebebeb_10));
        tv_confirm_tixian.setEnabled(false);
        tv_tixian_chaoer = findViewById(R.id.tv_tixian_chaoer);
        et_money = findViewById(R.id.et_money);
        tv_qbtx = findViewById(R.id.tv_qbtx);
    }

    @Override
    protected void initData() {
        txt_title.setText("提现");
        txt_right.setText("我的银行卡");
        // The dialog must exist before getUserInfo runs, because getUserInfo shows it.
        progressDialog = new DialogProgress(this);
        getUserInfo();
    }

    @Override
    protected void setListener() {
        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current card_id, which is still null if card info has not loaded yet.
                MyYinHangKaActivity.start(TiXianActivity.this, "1", card_id);
            }
        });
        ll_xuanzhe_yhk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyYinHangKaActivity.start(TiXianActivity.this, "2", card_id);
            }
        });
        tv_qbtx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the text fires the watcher below, so the button state and over-limit
                // notice are re-evaluated for the full balance.
                et_money.setText(tv_tixian_yuer.getText().toString());
                // Moves the cursor to the end of the copied amount.
                et_money.setSelection(tv_tixian_yuer.getText().toString().length());
            }
        });
        tv_confirm_tixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmTiXian(view);
            }
        });
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d(TAG, "afterTextChanged: " + s.toString());
                // Zero-like input keeps the confirm button disabled
                if (s.toString() == null || "".equals(s.toString()) || ".".equals(s.toString()) || "0".equals(s.toString()) || "0.".equals(s.toString()) || "0.0".equals(s.toString()) || "0.00".equals(s.toString())) {
                    tv_tixian_chaoer.setVisibility(View.GONE);
                    tv_confirm_tixian.setBackground(getResources().getDrawable(R.drawable.bac_ebebeb_10));
                    tv_confirm_tixian.setEnabled(false);
                } else {
                    tv_confirm_tixian.setBackground(getResources().getDrawable(R.drawable.bac_00b192_10));
                    tv_confirm_tixian.setEnabled(true);
                    // Example: with balance "100.50" and input "120", 120 > 100.5, so the
                    // over-limit notice shows while the button stays enabled; confirmTiXian
                    // repeats the check and blocks the submit.
                    double enterYuEr = Double.parseDouble(s.toString());
                    double yuer = 0.0;
                    // An empty balance counts as 0, so before the balance loads any positive
                    // amount shows the notice.
                    if ("".equals(tv_tixian_yuer.getText().toString()) || tv_tixian_yuer.getText().toString() == null) {
                        yuer = 0.0;
                    } else {
                        yuer = Double.parseDouble(tv_tixian_yuer.getText().toString());
                    }

                    Log.d(TAG, "afterTextChanged: " + enterYuEr + " *** " + yuer);
                    // The comparison is strict, so withdrawing exactly the balance passes.
                    if (enterYuEr > yuer) {
                        tv_tixian_chaoer.setVisibility(View.VISIBLE);
                    } else {
                        tv_tixian_chaoer.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    @Override
    protected void setData() {

    }

    private void getUserInfo() {
        // The builder is final so the worker thread can read the URL.
        final StringBuilder builder = new StringBuilder();
        builder.append("https://www.medapp.example/api/Login.php?");
        // The network check comes before the dialog is shown, so this early return leaves no
        // dialog open.
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        if (progressDialog != null) {
            progressDialog.show();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This request sends no form parameters.
                List<NameValuePair> list = new ArrayList<NameValuePair>();

                MyHttpClient client = new MyHttpClient();

                String response = client.posts(list, builder.toString(), TiXianActivity.this);
                Log.d(TAG, "runResponse  : " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString returns the text of the nested object, which is parsed again on
                    // the next line to read its fields.
                    String jsonArry = jsonObject.getString("dataList");
                    final JSONObject object = new JSONObject(jsonArry);
                    // Both values are kept in fields because confirmTiXian sends them later.
                    realname = object.getString("realname");
                    username = object.getString("username");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // getTxInfo may dismiss the dialog and show a toast, so it is called
                            // back on the UI thread.
                            getTxInfo(username);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, e.toString());
                    // On a parse failure the chain stops here, and getTxInfo never runs, so the
                    // card views and card_id keep their old values.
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

    private void getTxInfo(final String username) {
        final StringBuilder builder = new StringBuilder();
        builder.append("https://www.medapp.example/api/Query.php");
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            // getUserInfo showed the dialog, so this early return has to close it.
            progressDialog.dismiss();
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> list = new ArrayList<NameValuePair>();
                list.add(new BasicNameValuePair("action", "txinfo"));
                // Uses the username that getUserInfo just parsed.
                list.add(new BasicNameValuePair("username", username));

                MyHttpClient client = new MyHttpClient();

                String response = client.posts(list, builder.toString(), TiXianActivity.this);
                Log.d(TAG, "runResponse  : " + response);
                try {
                    // Dismissing before parsing closes the dialog on the success path; the catch
                    // dismisses it again on failure.
                    progressDialog.dismiss();
                    final TiXianBean tiXianBean = new Gson().fromJson(response, TiXianBean.class);
                    // Only status 1 fills the views. Any other status is thrown so it reaches the
                    // same failure toast as a parse error.
                    if (tiXianBean.getStatus() == 1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TiXianBean.TiXianList dataList = tiXianBean.getDataList();
                                // A null dataList leaves the views unchanged and shows no error.
                                if (dataList != null) {
                                    tv_bank_name.setText(dataList.getName());
                                    tv_bank_number.setText(dataList.getNumber());
                                    Glide.with(TiXianActivity.this).load(dataList.getLogo()).into(iv_logo);
                                    tv_user_name.setText(dataList.getRealname());
                                    // This balance string becomes the limit for every later amount
                                    // check.
                                    tv_tixian_yuer.setText(dataList.getBalance());
                                    card_id = dataList.getId();
                                }
                            }
                        });
                    } else {
                        throw new IllegalStateException("status " + tiXianBean.getStatus());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            showToast("数据加载失败");
                        }
                    });
                }

            }
        }).start();

    }

    private void confirmTiXian(final View view) {
        final String bankName = tv_bank_name.getText().toString();
        final String moneyText = et_money.getText().toString();
        // A card is required before the amount is even looked at.
        if (StringUtil.isEmpty(card_id)){
            showToast("请选择银行卡");
            return;
        }
        if (StringUtil.isEmpty(moneyText)){
            showToast("请输入要提现的金额");
            return;
        }
        final double enterYuEr = Double.parseDouble(moneyText);
        // Example: input "50" with an empty balance gives yuer 0, and 50 > 0, so the submit is
        // refused with a toast.
        double yuer = StringUtil.isEmpty(tv_tixian_yuer.getText().toString()) ? 0.0 : Double.parseDouble(tv_tixian_yuer.getText().toString());
        Log.d(TAG, "afterTextChanged: " + enterYuEr + " *** " + yuer);
        if (enterYuEr > yuer) {
            showToast("提现金额超过零钱余额");
            return;
        }
        // The dialog is shown before the network check, which is why that check's branch dismisses
        // it.
        progressDialog.show();
        final StringBuilder builder = new StringBuilder();
        builder.append("https://www.medapp.example/api/Query.php");
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            progressDialog.dismiss();
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<String, Object>();
                List<NameValuePair> list = new ArrayList<NameValuePair>();
                // Only "action" goes as its own form field; the account, card and amount travel
                // together as one JSON string in the "data" field.
                list.add(new BasicNameValuePair("action", "balance"));
                map.put("username", username);
                map.put("name", realname);
                map.put("card_id", card_id);
                // The amount is stored as a double, so Gson writes it as a JSON number, for
                // example 50.0.
                map.put("money", enterYuEr);
                Gson gson = new Gson();
                String rundata = gson.toJson(map);
                Log.d(TAG, "rundata: " + rundata.toString());
                list.add(new BasicNameValuePair("data", rundata));
                MyHttpClient client = new MyHttpClient();

                String response = client.posts(list, builder.toString(), TiXianActivity.this);
                Log.d(TAG, "runResponse  : " + response);
                String status;
                String msg;
                try {
                    JSONObject object = new JSONObject(response);
                    // getString also converts a numeric status to text, so both 1 and "1" from the
                    // server match the "1" check.
                    status = object.getString("status");
                    msg = object.getString("msg");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Success needs both status "1" and msg "success"; any other
                            // combination shows the same failure toast.
                            if ("1".equals(status)) {
                                if ("success".equals(msg)) {
                                    showToast("提现申请成功");
                                    // The refresh event is posted before finish so that
                                    // subscribers can reload the balance.
                                    EventBus.getDefault().post(new RefreshMyBalanceEvent());
                                    finish();
                                } else {
                                    showToast("提现申请失败");
                                }
                            } else {
                                showToast("提现申请失败");
                            }
                            // Both outcomes reach this dismiss, and the keyboard is hidden using
                            // the view that was clicked.
                            progressDialog.dismiss();
                            hideKeyboard(view);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.toString());
                    // A malformed response or missing key ends here and leaves the screen open.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            showToast("提现申请失败");
                        }
                    });
                }

            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // This matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
        // Closes a dialog still open from an unfinished request before the window goes away.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onXuanZheYhkEvent(XuanZheYhkEvent event) {
        if (event != null) {
            tv_bank_name.setText(event.getName());
            tv_bank_number.setText(event.getNumber());
            Glide.with(this).load(event.getLogo()).into(iv_logo);
            card_id = event.getCard_id();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onXuanZheYhkEvent(RefreshTxInfoEvent event) {
        if (event != null) {
            getUserInfo();
        }
    }
}
