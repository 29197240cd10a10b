/*
 * Lets a signed-in user buy a membership tier, optionally with an 8-character discount code, and
 * pay through WeChat or Alipay. onCreate reads the stored login, builds one timestamp, random
 * string and MD5 signature, and reuses them in every request the screen makes. getHttp fills the
 * tier list and getMemberInfo fills the name, number and avatar header. Tapping a tier opens the
 * bottom payment dialog, which can check a code through getCheck_code; a pay button then calls
 * setHttp, which hands the returned order to the WeChat SDK or to tradeAlipay. A successful Alipay
 * payment calls getMemberInfo again, which shows the new expiry date and closes the screen, and an
 * "add_fee" broadcast also closes it.
 */
package com.elrivia.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.elrivia.adapter.CommonAdapter;
import com.elrivia.bean.GiveMoneyBean;
import com.elrivia.bean.UserBean;
import com.elrivia.comm.App;
import com.elrivia.comm.FileHelper;
import com.elrivia.database.DbOperator;
import com.elrivia.holder.ViewHolder;
import com.elrivia.ui.BaseActivity;
import com.elrivia.ui.R;
import com.elrivia.ui.account.AlipayPayResult;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.logutils.LogUtils;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

//赠送费用的界面
public class GiveMoney extends BaseActivity {
    private UserBean userBean;
    /**
     * Built once by intoDialog during initView and reused for every tier tap, so bt1, bt2 and
     * edit_tjcode always point into this same dialog.
     */
    private Dialog dialog;
    private TextView bt1;
    private TextView bt2;
    private String user_id;
    private String my_id;//这是选择的某个服务的id
    private String p_money;//这是选择的某个服务的优惠价
    private String tj_momey;//如果有优惠码，则需要替换掉服务的价格
    /**
     * Registered in onCreate and unregistered in onDestroy; it closes the screen when an "add_fee"
     * broadcast arrives.
     */
    ReceiveBrocad broadcastReceiver = null;
    private CommonAdapter<GiveMoneyBean.DataListBean> commonAdapter;
    private TextView xu_hao;
    private TextView name;
    private String deviceId;
    /**
     * Starts empty so the click handler has a list to read, then getHttp replaces it with the
     * server's tiers; the adapter and the click handler both index it by list position.
     */
    private List<GiveMoneyBean.DataListBean> dataList;
    private List<String> loginInfo;
    private String account_txt;
    private String pwd;
    /**
     * The random string, timestamp and signature are made once per screen in onCreate, so every
     * request sent from this screen carries the same three values.
     */
    private String random;
    private String timestamp;
    private String md5;
    /**
     * Expiry date set by getMemberInfo and shown in the toast after a successful payment.
     */
    private String etime;
    private EditText edit_tjcode;
    /**
     * Starts empty, so the pay request sends an empty code until getCheck_code gets status "1" and
     * stores the code here.
     */
    private String tjcode="";
    private ListView listView;
    /**
     * Avatar path set by getMemberInfo; the handler appends it to the server host when it loads
     * the image.
     */
    private String head;
    private ImageView to_renew_head;

    /**
     * Handles the title bar's left image and closes the screen when it is tapped.
     */
    private class Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v == mImgvForLeft) {
                finish();
            }
        }
    }

    /**
     * The stored login and the signature values must be ready before initView and the three
     * requests, because every request reads these fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.give_money);
        setTitle();
        mTvForTitle.setText("升级成为会员");
        userBean = DbOperator.getInstance().selectUserInfo();
        user_id = userBean.getId();
        deviceId = FileHelper.getImieStatus(this);
        loginInfo = DbOperator.getInstance().selectLoginInfo();//登录信息
        // Entry 1 of the stored login list is sent as the username and entry 2 as the password.
        account_txt = loginInfo.get(1);
        pwd= loginInfo.get(2);
        random=FileHelper.getRandomString(8);
        timestamp=FileHelper.getTimestamp(GiveMoney.this);
        // The signature is the MD5 of the timestamp and random string joined with "|" between
        // fixed key text, so it only changes when those two values change.
        md5=FileHelper.toMD5("#YOUR_SIGN_KEY|"+timestamp+"|"+random+"|YOUR_SIGN_KEY#");
        // initView has to run before getHttp, because the response handler sets an adapter on
        // listView and the click handler needs the dialog.
        initView();
        getHttp();
        // Any argument other than "缴费成功" makes getMemberInfo fill the header instead of closing
        // the screen.
        getMemberInfo("1");

        broadcastReceiver = new ReceiveBrocad();
        IntentFilter intentFilter = new IntentFilter("add_fee");
        registerReceiver(broadcastReceiver, intentFilter);

    }
    @Override
    public void onDestroy() {
        // Matches the registration in onCreate; without it the activity's receiver would stay
        // registered after the activity is gone.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    //弹框
    private void intoDialog() {
        // Builds the bottom payment sheet with its two pay buttons, cancel button and code field,
        // and wires their listeners once.
        View view = getLayoutInflater().inflate(R.layout.zhifu_dialog, null);
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Offsets the window vertically by the full display height, and the width is set to match
        // the screen.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        // A tap outside the sheet dismisses it, the same as the cancel button does.
        dialog.setCanceledOnTouchOutside(true);
        // Keeps the keyboard hidden when the sheet opens and lets the window resize once the code
        // field is focused.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        bt1 = (TextView) view.findViewById(R.id.mTvPaizhao);
        bt2 = (TextView) view.findViewById(R.id.mTvXuan);
        TextView bt3 = (TextView) view.findViewById(R.id.mTvmQuxiao);
        edit_tjcode= (EditText) view.findViewById(R.id.edit_tjcode);


        // Only the three text callbacks are present; afterTextChanged alone does the work.
        edit_tjcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtil.isEmpty(s.toString())) {
                    bt1.setText("微信支付"+p_money);
                    bt2.setText("支付宝支付"+p_money);
                } else {
                    String content = s.toString();
                    // Only a full 8-character code is sent to the server. Typing 7 characters
                    // shows the normal price, and the 8th character starts a check; a 9th
                    // character goes back to the normal price.
                    if (content.length()==8){
                        getCheck_code(content);
                    }else{
                        bt1.setText("微信支付"+p_money);
                        bt2.setText("支付宝支付"+p_money);
                    }
                }
            }
        });
        // Each pay button closes the sheet first, then submits the order with paytype 1 for WeChat
        // or 2 for Alipay.
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                setHttp(1);
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                setHttp(2);
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Wires the back button, the header views and the tier list. It then builds the dialog, which
     * the click handler below needs before the first tap.
     */
    private void initView() {
        Click click = new Click();
        mImgvForLeft.setOnClickListener(click);
        name = (TextView) findViewById(com.calvono.publicframework.R.id.name);
        xu_hao = (TextView) findViewById(R.id.xu_hao);
        to_renew_head= (ImageView) findViewById(R.id.to_renew_head);
        listView = (ListView) findViewById(R.id.listview);
        dataList = new ArrayList<>();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selected tier's id and prices are stored before the labels are set, so a
                // later code check or pay request uses this tier.
                dialog.show();
                my_id = dataList.get(position).getId();
                p_money = dataList.get(position).getPresent_price();
                tj_momey = dataList.get(position).getTj_price();
                bt1.setText("微信支付" + p_money);
                bt2.setText("支付宝支付" + p_money);
                // If a full code is already typed, it is checked again, so the red discounted
                // price shows the newly chosen tier's tj_price.
                if (edit_tjcode.getText().length()==8){
                    getCheck_code(edit_tjcode.getText().toString());
                }
            }
        });
        intoDialog();
    }

    //优惠码判断
    private void getCheck_code(String code) {
        // Sends the typed code to the query endpoint with the shared login and signature fields.
        // Status "1" stores the code and shows the discounted price; any other status restores the
        // normal price.
        final String url = "http://www.clinic-app.example/api/Query.php?";
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(GiveMoney.this, "请连接网络!");
        } else {
            // The blocking HTTP post runs on its own thread, and labels are only changed inside
            // runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("action", "check_code"));
                    params.add(new BasicNameValuePair("timestamp", timestamp));
                    params.add(new BasicNameValuePair("randomstr", random));
                    params.add(new BasicNameValuePair("username",account_txt));
                    params.add(new BasicNameValuePair("pwd", pwd));
                    params.add(new BasicNameValuePair("serial_number", deviceId));
                    params.add(new BasicNameValuePair("signature", md5));

                    // The same login and signature fields are sent as in getHttp, plus the code
                    // under the key "tjcode".
                    params.add(new BasicNameValuePair("tjcode", code));

                    String response = new MyHttpClient().posts(params, url);
                    LogUtils.e("response===" + response);


                    JSONObject jsonObject_data;
                    try {
                        jsonObject_data = new JSONObject(response);
                        String status = jsonObject_data.getString("status");
                        if (status.equals("1")) {
                            // The code is stored before the UI update is posted, so a pay tap made
                            // after this point sends it.
                            tjcode=code;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The discounted price is wrapped in red monospace font
                                    // markup, and Html.fromHtml turns it into styled text for both
                                    // buttons.
                                    String s= "<font color=\"#FF0000\"><tt>"+tj_momey+"</tt></font>";
                                    bt1.setText(Html.fromHtml("微信支付"+s));
                                    bt2.setText(Html.fromHtml("支付宝支付"+s));
                                    ToastUtils.showToast(GiveMoney.this, "优惠码填写成功");
                                }
                            });

                        } else {
                            // A rejected code only resets the labels; tjcode is not changed here.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    bt1.setText("微信支付"+p_money);
                                    bt2.setText("支付宝支付"+p_money);
                                    ToastUtils.showToast(GiveMoney.this, "没有该优惠码");
                                }
                            });
                        }

                    } catch (JSONException e) {
                        // If the response is not valid JSON, it is only logged, and the labels and
                        // tjcode stay as they were.
                        e.printStackTrace();
                        Log.e("aaaaaaaaaaaaaaa===", e.toString());
                    }


                }
            }).start();
        }
    }

    //获取数据
    private void getHttp() {
        // Fetches the membership tiers on a worker thread and builds the list adapter on the UI
        // thread once they arrive.
        final String url = "http://www.clinic-app.example/api/Query.php?";
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(GiveMoney.this, "请连接网络!");
        } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        params.add(new BasicNameValuePair("action", "member_type"));
                        params.add(new BasicNameValuePair("timestamp", timestamp));
                        params.add(new BasicNameValuePair("randomstr", random));
                        params.add(new BasicNameValuePair("username", account_txt));
                        params.add(new BasicNameValuePair("pwd", pwd));
                        params.add(new BasicNameValuePair("serial_number", deviceId));
                        params.add(new BasicNameValuePair("signature", md5));

                        String response = new MyHttpClient().posts(params, url);
                        LogUtils.e("response===" + response);
                        //联网得到数据
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            // The JSONObject above only checks that the response parses; Gson maps
                            // the same text onto GiveMoneyBean to get the tier list.
                            GiveMoneyBean sRateBase = new Gson().fromJson(response.toString(), GiveMoneyBean.class);
                            dataList = sRateBase.getDataList();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A new adapter is built on every fetch over the list just
                                    // assigned, so the rows and the click handler read the same
                                    // list.
                                    commonAdapter = new CommonAdapter<GiveMoneyBean.DataListBean>(GiveMoney.this, dataList, R.layout.give_money_bean) {
                                        @Override
                                        public void convert(ViewHolder holder, GiveMoneyBean.DataListBean dataListBean, int position) {
                                            // The saving is original minus present price, computed
                                            // as Double. For example, "198" and "168" give 30.0,
                                            // so the row shows "立减30.0元".
                                            Double b1 = Double.valueOf(dataList.get(position).getOriginal_price());
                                            Double b2 = Double.valueOf(dataList.get(position).getPresent_price());
                                            final Double c = b1 - b2;
                                            holder.setText(R.id.fuwu_time, dataList.get(position).getType_name());
                                            holder.setText(R.id.ago_money_one, "原价¥" + dataList.get(position).getOriginal_price());
                                            holder.setText(R.id.now_money_one, "¥" + dataList.get(position).getPresent_price());
                                            holder.setText(R.id.jian, "立减" + c + "元");
                                            TextView content = holder.getView(R.id.ago_money_one);
                                            // setFlags replaces the paint flags with
                                            // strike-through, so the original price shows crossed
                                            // out.
                                            content.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                        }
                                    };
                                    listView.setAdapter(commonAdapter);
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("aaaaaaaaaaaaaaa===", e.toString());
                        }
                    }

                }).start();
            }
    }

    //提交支付订单
    private void setHttp(final int type) {
            // Submits the pay order for the chosen tier and turns the response into a WeChat pay
            // request (type 1) or an Alipay payment (type 2).
            final String url = "http://www.clinic-app.example/api/Submit.php?";
            if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
                ToastUtils.showLongToast(GiveMoney.this, "请连接网络!");
            } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            params.add(new BasicNameValuePair("action", "pay"));
                            params.add(new BasicNameValuePair("username", account_txt));
                            params.add(new BasicNameValuePair("pwd", pwd));
                            params.add(new BasicNameValuePair("serial_number", deviceId));
                            params.add(new BasicNameValuePair("timestamp", timestamp));
                            params.add(new BasicNameValuePair("randomstr", random));
                            params.add(new BasicNameValuePair("signature", md5));

                            // The order details are sent as one JSON string under "data": the
                            // validated code (empty if none), the tier id my_id, the user id, a
                            // fixed type of 1, and the pay method.
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("tjcode",tjcode);
                            map.put("type_id", my_id);
                            map.put("user_id", user_id);
                            map.put("type",1);
                            map.put("paytype",type);
                            Gson gson = new Gson();
                            String j = gson.toJson(map);

                            params.add(new BasicNameValuePair("data", j));

                            // This is a blocking post, so it stays on this worker thread, and the
                            // parsing below runs on the same thread.
                            String response = new MyHttpClient().posts(params, url);

                            JSONObject jsonObject_data;
                            try {
                                if (type==1){
                                    // The "bian" setting is written as "6" only on the WeChat
                                    // path, before the response is parsed, so it is saved even if
                                    // parsing fails.
                                    SharedPreferences.Editor editor = getSharedPreferences("setting", 0).edit();
                                    editor.putString("bian", "6");
                                    editor.commit();
                                    jsonObject_data = new JSONObject(response);
                                    // "dataList" holds a nested JSON string, which is parsed a
                                    // second time to read the WeChat pay fields.
                                    String dataList = jsonObject_data.getString("dataList");
                                    JSONObject jsonObject = new JSONObject(dataList);
                                    String appid = jsonObject.getString("appid");
                                    String partnerid = jsonObject.getString("partnerid"); // 商家向财付通申请的商家id
                                    String prepayid = jsonObject.getString("prepayid"); // 预支付订单
                                    String noncestr = jsonObject.getString("noncestr"); // 随机串
                                    // This local shadows the field; the WeChat request uses the
                                    // server's timestamp, not the one used for signing.
                                    String timestamp = jsonObject.getString("timestamp"); // 时间戳
                                    String sign = jsonObject.getString("sign"); // 商家根据文档填写的参数和密钥
                                    jsonObject.getString("order_id");
                                    String packages = jsonObject.getString("packages");

                                    IWXAPI msgApi = WXAPIFactory.createWXAPI(GiveMoney.this, null);
                                    // The request is only sent when the WeChat app is installed;
                                    // otherwise a toast asks the user to install it.
                                    if (msgApi != null && msgApi.isWXAppInstalled()) {
                                        // 将该app注册到微信
                                        msgApi.registerApp(appid);
                                        PayReq request = new PayReq();
                                        request.appId = appid;
                                        request.partnerId = partnerid;
                                        request.prepayId = prepayid;
                                        request.nonceStr = noncestr;
                                        request.timeStamp = timestamp;
                                        request.packageValue = packages;
                                        request.sign = sign;
                                        // The result of the WeChat payment is not handled in this
                                        // method; sendReq only hands the request over.
                                        msgApi.sendReq(request);

                                    } else {
                                        ToastUtils.showShortToast(GiveMoney.this, "请先安装微信客户端");
                                    }

                                }else if (type==2){
                                    // For Alipay, "dataList" is a plain order string and is passed
                                    // to tradeAlipay unchanged.
                                    jsonObject_data = new JSONObject(response);
                                    String alipay_info = jsonObject_data.getString("dataList");
                                    Log.i("alipay_info", alipay_info);
                                    tradeAlipay(alipay_info);
                                }

                            } catch (JSONException e) {
                                ToastUtils.showLongToast(GiveMoney.this, e.toString());
                                e.printStackTrace();
                                Log.e("aaaaaaaaaaaaaaa===", e.toString());
                            }

                        }
                    }).start();
                }

    }

    // 支付宝交易
    public void tradeAlipay(final String out_trade_info) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread, and each
        // outcome goes back to the UI thread.
        try {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(GiveMoney.this);
                    String info = alipay.getVersion();
                    Log.e("版本", info);
                    String orderInfo = out_trade_info;
                    Log.e("充值订单消息：", orderInfo);
                    // The second argument asks the SDK to show its own loading indicator while it
                    // pays.
                    String result = alipay.pay(orderInfo, true);
                    AlipayPayResult alipayPayResult = new AlipayPayResult(result);
                    String resultInfo = alipayPayResult.getResult();
                    String resultStatus = alipayPayResult.getResultStatus();
                    Log.e("resultInfo:", resultInfo);
                    Log.e("resultStatus:", resultStatus);
                    // "9000" is the SDK's success status, "6001" means the user cancelled, and any
                    // other status counts as a failed payment.
                    if ("9000".equals(resultStatus)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // After success, the app-wide status is set to "1". The profile is
                                // then fetched again with "缴费成功", which shows the new expiry date
                                // and closes the screen.
                                App.getInstance().setStatus("1");
                                getMemberInfo("缴费成功");
                            }
                        });
                    } else if ("6001".equals(resultStatus)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showLongToast(GiveMoney.this, "支付取消");
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showLongToast(GiveMoney.this, "缴费失败");
                            }
                        });
                    }
                }
            };
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //获取登录信息
    private void getMemberInfo(String type) {
        // Fetches the member profile. The progress dialog is shown first and dismissed on every
        // path: no network, request error, or response.
        final DialogProgress progressDialog = new DialogProgress(this);
        progressDialog.show();
            final String url = "http://www.clinic-app.example/api/Login.php?";
            if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
                progressDialog.dismiss();
                ToastUtils.showLongToast(GiveMoney.this, "请连接网络!");
            } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The profile request uses OkHttpUtils with the same login and
                            // signature fields that the other requests send.
                            PostFormBuilder builder = OkHttpUtils.post();
                            builder.url(url);
                            builder.addParams("username",account_txt);
                            builder.addParams("pwd", pwd);
                            builder.addParams("serial_number", deviceId);
                            builder.addParams("timestamp", timestamp);
                            builder.addParams("randomstr", random);
                            builder.addParams("signature", md5);
                            builder.build().execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    progressDialog.dismiss();
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    JSONObject jsonObject;
                                    progressDialog.dismiss();
                                    try {
                                        jsonObject = new JSONObject(response);
                                        // Like the pay response, "dataList" is a nested JSON
                                        // string. Its head and etime go into fields so the handler
                                        // and the toast can read them.
                                        String dataList = jsonObject.getString("dataList");
                                        JSONObject datalist = new JSONObject(dataList);
                                        head = datalist.getString("head");
                                        String realname = datalist.getString("realname");
                                        String username = datalist.getString("username");
                                        etime = datalist.getString("etime");
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // "缴费成功" means the call follows a payment: a toast
                                                // shows the expiry date and the screen closes. Any
                                                // other value fills the header.
                                                if (type.equals("缴费成功")) {
                                                    ToastUtils.showLongToast(GiveMoney.this, type + "，有效期至：" + etime);
                                                    finish();
                                                } else {
                                                    name.setText(realname);
                                                    xu_hao.setText(username);
                                                    if (!StringUtil.isEmpty(head)) {
                                                        // The avatar is only loaded when a head path came
                                                        // back; otherwise the image view keeps what it had.
                                                        handler.sendEmptyMessage(1);
                                                    }
                                                }
                                            }
                                        });
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            });
                        }

                    }).start();
                }

    }
    /**
     * Created with the activity on the main thread, so handleMessage runs there. Message 1 loads
     * the avatar.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Glide.with needs the main thread here, so the load is skipped if this runs on any
            // other thread.
            if (msg.what == 1 && Util.isOnMainThread()) {
                // head is a path on the server host; if the load fails, the default header
                // drawable is shown instead.
                Glide.with(GiveMoney.this).load("http://www.clinic-app.example" + head).error(R.drawable.header_icon).into(to_renew_head);
            }
        }
    };
    
    
    /**
     * Has no logic of its own: any broadcast matching the "add_fee" filter closes this screen.
     */
    class ReceiveBrocad extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }
}
