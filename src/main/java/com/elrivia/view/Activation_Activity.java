/*
 * Collects a signed-in user's profile, pre-fills it from the server and submits it through one of
 * two signed requests. onCreate loads the stored user, binds the form, builds the shared
 * timestamp, random string and MD5 signature, then starts background threads that fetch the saved
 * profile, the department/title/post lists and the agreement text, and reads province/city/county
 * data locally. Worker threads parse the replies and hand view updates to the main thread with
 * runOnUiThread. The post code (zhiwu) and the post names (madatas_zhiwu) come from two separate
 * requests, so showZhiwu runs after each one and fills the field only once both have arrived.
 * onClick validates the form: tijiao leads to setHttp2 and determine_recharge to setHttp, and when
 * the stored source is "2" the typed phone and code must first match the last SMS reply saved by
 * initCode.
 */
package com.elrivia.view;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ListPopupWindow;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.elrivia.adapter.CommonAdapter;
import com.elrivia.bean.KsBean;
import com.elrivia.bean.UserBean;
import com.elrivia.bean.YiShengBean;
import com.elrivia.bean.YiYuanBean;
import com.elrivia.comm.App;
import com.elrivia.comm.FileHelper;
import com.elrivia.comm.LoadingTip;
import com.elrivia.database.DES;
import com.elrivia.database.DbOperator;
import com.elrivia.database.UserManager;
import com.elrivia.holder.ViewHolder;
import com.elrivia.ui.R;
import com.elrivia.ui.account.CommonDialog;
import com.elrivia.ui.dialog.AnySelectorDialog;
import com.elrivia.ui.new_activity.MainHuActivity;
import com.elrivia.ui.new_activity.VeriftyActivity;
import com.elrivia.ui.pickerviewdemo.JsonBean;
import com.elrivia.ui.pickerviewdemo.JsonFileReader;
import com.elrivia.ui.referrer.utils.AccountVerifier;
import com.elrivia.ui.referrer.utils.ReferrerConnector;
import com.elrivia.ui.timeselector.TimeSelector;
import com.elrivia.utils.DateUtils;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.byme.KeyboardUtils;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.string.Professional;
import com.elrivia.utils.sys.ToastUtils;
import com.google.gson.Gson;

import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册激活界面,完善信息用户资料界面,完善个人资料
 */
public class Activation_Activity extends AppCompatActivity implements View.OnClickListener {
    //职务
    private String zhiwu = "0";
    /**
     * Form fields bound in initView. The TextView ones are filled only by the pickers and dialogs
     * that onClick opens or by the profile reply, the EditText ones are typed, and all of them are
     * read back as plain text when a submit request is built.
     */
    private TextView registration_sex;
    private TextView registration_year;
    private TextView registration_yishengjibie, registration_zhiwu, registration_ks;
    private EditText registration_name,registration_shanchang, registration_yishizigezhenghao;
    private TextView registration_address, registration_dizhi;
    private EditText registration_danwei;
    private TextView registration_yiyuanjibie;
    private EditText registration_phone, registration_code;
    private TextView determine_recharge;
    private TextView registration_zhiye;
    private TextView tijiao;
    private String is_pay;
    /**
     * Read from the "first_source" preferences in initView and null when that key is absent. "1"
     * pre-fills and locks phone and name and hides the code row; "2" makes both submit paths check
     * the SMS code first. It is also sent as the "source" entry of both submit payloads.
     */
    private String source;
    private String user_name;
    /**
     * Written by the initUserData worker thread from the server profile, and sent unchanged as
     * "member_type" by setHttp2.
     */
    private String member_type;

    //数据管理
    //科室数据
    private List<KsBean> mdatas;
    private List<YiYuanBean> mdatass;
    /**
     * Title beans, filled on the main thread in one addAll. This exact list instance backs
     * commonAdapter1, so the later notifyDataSetChanged is enough to refresh it. A bean's
     * getNumber is what ends up in user_level_id.
     */
    private List<YiShengBean> mdatasss;
    /**
     * Post names in server order. A post's code is its 1-based position in this list, kept as text
     * in zhiwu; for example the third name has code "3".
     */
    private List<String> madatas_zhiwu;

    /**
     * Built in initSpinner1 and shared by mPopup1 and the popup in selectDoctor_zc, so both always
     * show the same title list.
     */
    private CommonAdapter<YiShengBean> commonAdapter1;
    private ListPopupWindow mPopup1;

    /**
     * Formats the day as eight digits (year, month, day) so that onCreate can parse it straight
     * into an int.
     */
    DateFormat fmtDate = new SimpleDateFormat("yyyyMMdd");
    Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
    /**
     * The current day as an int. It is sent as "timestamp" in every signed request and folded into
     * md5, so it is computed once in onCreate, before initView builds the signature.
     */
    private int updataDate;
    /**
     * Eight-character string from getRandomString, set once in initView and sent as "randomstr"
     * alongside md5, which is derived from it.
     */
    private String random;
    /**
     * Lowercase 32-digit hex MD5 of the signing string built in initView. It is sent as
     * "signature" by initData, initCode, setHttp and setHttp2.
     */
    private String md5;
    private String user_id;
    private UserBean userBean;
    /**
     * Title code sent as "position" by setHttp. It is seeded with the server's raw letter in
     * initUserData and replaced by YiShengBean.getNumber when the user picks a title.
     */
    private String user_level_id;
    private TextView mTvGetCode;
    /**
     * Created in initTime. onClick checks it for null before calling show.
     */
    private TimeSelector timeSelector;
    private TextView txt_pop;
    /**
     * Agreement dialog created by showPop. handlerMes reads it on every tick to relabel and enable
     * its left button.
     */
    private CommonDialogtwo mDialogTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activation_activity);
        // This must run before initView, because initView concatenates updataDate into the signing
        // string. If the order is swapped, the signature is built from 0 while the timestamp sent
        // is the real day.
        updataDate = Integer.parseInt(fmtDate.format(dateAndTime.getTime()));
        mdatas = new ArrayList<>();
        mdatass = new ArrayList<>();
        madatas_zhiwu = new ArrayList<>();
        mdatasss = new ArrayList<>();
        // The stored user must already exist in the local database. user_id is later sent by
        // initCode as "user_id".
        userBean = DbOperator.getInstance().selectUserInfo();
        user_id = userBean.getId();
        user_name = userBean.getUsername();
        // initView has to come first: it binds the views the network callbacks write to and
        // creates random and md5, which initData sends. initSpinner1 runs after initData has
        // started its thread. That is fine, because the thread's UI update is posted to the main
        // thread and cannot run until onCreate returns, and by then commonAdapter1 exists.
        initView();
        //获取个人资料数据
        initUserData();
        //初始化时间选择器
        initTime();
        //从网络上获取数据并显示
        initData();

        //创建职称下拉列表
        initSpinner1();

        //加载选择省市区的json数据
        initJsonData();

        //获取协议
        setNewXia();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow simply closes the screen, without any confirmation or save.
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //提交注册协议
    private void showPop(String s) {
        // Builds the agreement dialog with its left button labelled as a 30-second wait. Both
        // buttons only dismiss it; the countdown itself lives in handlerMes.
        mDialogTime = new CommonDialogtwo(this, R.style.dialog);
        mDialogTime.setContent(s);
        mDialogTime.setLeftBtnText("30秒");
        mDialogTime.setListener(new CommonDialog.DialogClickListener() {
            @Override
            public void onLeftBtnClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightBtnClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        mDialogTime.show();
        // First tick after one second. Each tick schedules the next, so the dialog counts down
        // once per second.
        handlerMes.sendEmptyMessageDelayed(0, 1000);
    }

    //计时器
    private int LookTime = 30;
    /**
     * Every message decrements LookTime. While the value stays above zero, the button keeps state
     * 1, the next tick is queued and the label shows the seconds left. Starting from 30, the first
     * tick shows 29秒, and the thirtieth tick reaches 0, which switches the label to 同意 and the
     * state to 2. Overriding dispatchMessage means any message sent to this handler counts as a
     * tick.
     */
    Handler handlerMes = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            LookTime--;
            if (LookTime > 0) {
                mDialogTime.setEnabled(1);
                handlerMes.sendEmptyMessageDelayed(0, 1000);
                ((TextView) mDialogTime.findViewById(R.id.common_dialog_cancle)).setText(LookTime + "秒");
            } else {
                ((TextView) mDialogTime.findViewById(R.id.common_dialog_cancle)).setText("同意");
                mDialogTime.setEnabled(2);
            }


        }
    };

    /**
     * Posts action get_config to the query endpoint and shows the "agreement" text from dataList
     * in txt_pop. Without a network it only shows a toast; a malformed reply is logged and the
     * text stays as it was.
     */
    private void setNewXia() {
        final StringBuilder builder = new StringBuilder();
        String api = "http://api.clinic.example/api/Query.php?";
        builder.append(api);
        // 判断网络连接
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showToast(this, "请连接网络!");
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<NameValuePair> pairList = new ArrayList<>();
                    pairList.add(new BasicNameValuePair("action", "get_config"));
                    String str = new MyHttpClient().posts(pairList, builder.toString(), Activation_Activity.this);
                    try {
                        // dataList is read with getString and parsed again. This works whether the
                        // server sends it as a nested object or as a JSON string, because
                        // getString returns an object's JSON text.
                        JSONObject json = new JSONObject(str);
                        String str_json = json.getString("dataList");
                        json = new JSONObject(str_json);
                        final String agreement = json.getString("agreement");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The view update is posted to the main thread, since the parse
                                // runs on the worker thread.
                                txt_pop.setText(agreement);
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                        String error = e.toString();
                        Log.e("aaaaaaaaaaaaaaa===", error);
                    }

                }
            }).start();
        }
    }
    /*获取用户信息*/
    private void initUserData() {
        // Fetches the saved profile with an empty parameter list and copies each value into the
        // form. A missing field only leaves its view blank or unchanged.
        final StringBuilder builder = new StringBuilder();
        String api = "http://api.clinic.example/api/Login.php?";
        builder.append(api);
        // 判断网络连接
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(this, "请连接网络!");
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<NameValuePair> pairList = new ArrayList<>();
                    String str = new MyHttpClient().posts(pairList, builder.toString(), Activation_Activity.this);
                    final String sex;
                    final String birth;
                    final String state;
                    try {
                        JSONObject json = new JSONObject(str);
                        // optString returns "" for missing keys, so absent profile fields become
                        // empty text. If dataList itself is absent, parsing "" throws a
                        // JSONException and nothing is filled.
                        String str_json = json.optString("dataList");
                        json = new JSONObject(str_json);
                        // Assigned on the worker thread; it is read only later, when setHttp2
                        // builds its payload.
                        member_type = json.optString("member_type");
                        sex = json.optString("sex");
                        String realname = json.optString("realname");
                        String mobile = json.optString("mobile");
                        birth = json.optString("birth");
                        state = json.optString("position");
                        final String sc = json.optString("sc");

                        final String certificate_number = json.optString("certificate_number");
                        final String sheng = json.optString("sheng");
                        final String shi = json.optString("shi");
                        final String xian = json.optString("xian");
                        final String address = json.optString("address");
                        final String dwname = json.optString("dwname");
                        final String ks = json.optString("ks");
                        String zhiye = json.optString("zhiye");
                        //职业
                        if (!StringUtil.isEmpty(zhiye)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    registration_zhiye.setText(zhiye);
                                }
                            });
                        }

                        //职务
                        final String zw = json.optString("zw");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // zhiwu is assigned on the main thread, the same thread that
                                // appends madatas_zhiwu in initData. Whichever of the two replies
                                // arrives last, its showZhiwu call sees both values.
                                zhiwu = zw;
                                showZhiwu();
                                //性别
                                registration_sex.setText(sex);

                                //出生年月日期
                                registration_year.setText(birth);
                                //职称
                                user_level_id = state;
                                // Maps letters A to F to six title names. Any other value,
                                // including "", leaves state_value null, and setting null text
                                // shows an empty field.
                                String state_value = null;
                                if (state.equals("A")) {
                                    state_value = "主任医师";
                                } else if (state.equals("B")) {
                                    state_value = "副主任医师";
                                } else if (state.equals("C")) {
                                    state_value = "主治医师";
                                } else if (state.equals("D")) {
                                    state_value = "医师";
                                } else if (state.equals("E")) {
                                    state_value = "助理医师";
                                } else if (state.equals("F")) {
                                    state_value = "医生";
                                }


                                registration_name.setText(realname);
                                registration_phone.setText(mobile);
                                registration_yishengjibie.setText(state_value);
                                if (!StringUtil.isEmpty(sc)) {
                                    registration_shanchang.setText(sc);
                                }
                                if (!StringUtil.isEmpty(certificate_number)) {
                                    registration_yishizigezhenghao.setText(certificate_number);
                                }
                                if (!StringUtil.isEmpty(sheng)) {
                                    // Only the displayed text is set from the reply. The
                                    // activity's own sheng, shi and xian fields stay unset until
                                    // the user picks in showPickerView, which is what the submit
                                    // payloads and the picker's preselection read.
                                    registration_address.setText(sheng + "-" + shi + "-" + xian);
                                }

                                registration_dizhi.setText(StringUtils.checkBlank(address));
                                registration_danwei.setText(dwname);
                                if (!StringUtil.isEmpty(ks)) {
                                    registration_ks.setText(ks);
                                }
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                        String error = e.toString();
                        Log.e("aaaaaaaaaaaaaaa===", error);
                    }

                }
            }).start();
        }
    }

    //设置科室展示
    private void initData() {
        // Signed request with action inti_info. The reply carries three arrays: departments (ks),
        // titles (title) and posts (zw).
        final StringBuilder builder = new StringBuilder();
        String str = "http://api.clinic.example/api/Query.php?";
        builder.append(str);

        // 判断网络连接
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(this, "请连接网络!");
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Index 1 of the stored login row is used as the user name and index 2 as the
                    // password; the same indices are read in setHttp and setHttp2.
                    List<String> loginInfo = DbOperator.getInstance().selectLoginInfo();
                    String username = loginInfo.get(1);
                    String pwd = loginInfo.get(2);
                    String serial_number = FileHelper.getImieStatus(Activation_Activity.this);

                    List<NameValuePair> pairList = new ArrayList<>();
                    pairList.add(new BasicNameValuePair("action", "inti_info"));
                    pairList.add(new BasicNameValuePair("timestamp", String.valueOf(updataDate)));
                    pairList.add(new BasicNameValuePair("randomstr", random));
                    pairList.add(new BasicNameValuePair("username", username));
                    pairList.add(new BasicNameValuePair("pwd", pwd));
                    pairList.add(new BasicNameValuePair("serial_number", serial_number));
                    pairList.add(new BasicNameValuePair("signature", md5));
                    String str = new MyHttpClient().posts(pairList, builder.toString());

                    try {
                        JSONObject json = new JSONObject(str);
                        /*科室数据*/
                        String str_json = json.getString("dataList");
                        json = new JSONObject(str_json);
                        String str_json_ks = json.getString("ks");
                        String str_json_title = json.getString("title");
                        String str_json_zw = json.getString("zw");
                        JSONArray jsonArray_ks = new JSONArray(str_json_ks);
                        JSONArray jsonArray_title = new JSONArray(str_json_title);
                        JSONArray jsonArray_zw = new JSONArray(str_json_zw);
                        // Departments go straight into mdatas on this worker thread, without going
                        // through runOnUiThread; only each dname is kept.
                        for (int i = 0; i < jsonArray_ks.length(); i++) {
                            String json_data_ks = jsonArray_ks.getString(i);
                            JSONObject jsonObject_ks = new JSONObject(json_data_ks);
                            String dname = jsonObject_ks.getString("dname");
                            KsBean shopBean = new KsBean(dname);
                            mdatas.add(shopBean);

                            Log.i("tag", dname);
                        }
                             /*等级数据*/
                        final List<YiShengBean> titles = new ArrayList<>();
                        final List<String> zws = new ArrayList<>();
                        for (int i = 0; i < jsonArray_title.length(); i++) {

                            JSONObject jsonObject = jsonArray_title.getJSONObject(i);
                            String id = jsonObject.getString("id");
                            String name = jsonObject.getString("name");
                            String number = jsonObject.getString("number");
                            YiShengBean shopBean = new YiShengBean(id, name, number);
                            titles.add(shopBean);
                        }
                            /*职务*/
                        for (int i = 0; i < jsonArray_zw.length(); i++) {
                            JSONObject jsonObject = jsonArray_zw.getJSONObject(i);
                            String name = jsonObject.getString("name");
                            zws.add(name);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The shared list is appended and the adapter notified in the same
                                // main-thread step, which keeps the adapter's count in sync with
                                // the data.
                                mdatasss.addAll(titles);
                                commonAdapter1.notifyDataSetChanged();
                                madatas_zhiwu.addAll(zws);
                                showZhiwu();
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                        String error = e.toString();
                        Log.e("aaaaaaaaaaaaaaa===", error);
                    }
                }
            }).start();
        }
    }

    /**
     * Shows the post name for the code in zhiwu. "0" means no post, and an empty list means the
     * names have not arrived yet. For example, zhiwu "3" shows madatas_zhiwu.get(2). Non-numeric
     * codes are logged and leave the field as it is.
     */
    private void showZhiwu() {
        if (zhiwu.equals("0") || madatas_zhiwu.isEmpty()) {
            return;
        }
        try {
            registration_zhiwu.setText(madatas_zhiwu.get(Integer.parseInt(zhiwu) - 1));
        } catch (NumberFormatException e) {
            Log.e("aaaaaaaaaaaaaaa===", e.toString());
        }
    }

    /**
     * Binds every view and click listener, builds the request signature, and applies the
     * source-specific pre-fill.
     */
    private void initView() {

        tijiao = (TextView) findViewById(R.id.tijiao);
        tijiao.setOnClickListener(this);

        txt_pop = (TextView) findViewById(R.id.txt_pop);
//        动态密码
        random = getRandomString(8);
        String md5_str = "#YOUR_SIGN_SECRET" + "|" + updataDate + "|" + random + "|" + "YOUR_SIGN_SECRET" + "#";
        md5 = toMD5(md5_str);

        //验证码
        yanzhema = (LinearLayout) findViewById(R.id.yzm_linnear);
        mTvGetCode = (TextView) findViewById(R.id.mTvGetCode);
        mTvGetCode.setOnClickListener(this);


        registration_name = (EditText) findViewById(R.id.registration_name);
        registration_sex = (TextView) findViewById(R.id.registration_sex);
        registration_sex.setOnClickListener(this);
        registration_year = (TextView) findViewById(R.id.registration_year);
        registration_year.setOnClickListener(this);
        registration_yishengjibie = (TextView) findViewById(R.id.registration_yishengjibie);
        registration_yishengjibie.setOnClickListener(this);
        registration_zhiwu = (TextView) findViewById(R.id.registration_zhiwu);
        registration_zhiwu.setOnClickListener(this);
        registration_shanchang = (EditText) findViewById(R.id.registration_shanchang);
        registration_yishizigezhenghao = (EditText) findViewById(R.id.registration_yishizigezhenghao);
        registration_address = (TextView) findViewById(R.id.registration_address);
        registration_address.setOnClickListener(this);
        registration_dizhi = (TextView) findViewById(R.id.registration_dizhi);
        registration_danwei = (EditText) findViewById(R.id.registration_danwei);
        registration_yiyuanjibie = (TextView) findViewById(R.id.registration_yiyuanjibie);
        registration_yiyuanjibie.setOnClickListener(this);
        registration_ks = (TextView) findViewById(R.id.registration_ks);
        registration_ks.setOnClickListener(this);
        registration_phone = (EditText) findViewById(R.id.registration_phone);
        registration_code = (EditText) findViewById(R.id.registration_code);
        determine_recharge = (TextView) findViewById(R.id.determine_recharge);
        determine_recharge.setOnClickListener(this);
        registration_zhiye = (TextView) findViewById(R.id.registration_zhiye);
        registration_zhiye.setOnClickListener(this);
        // source decides the mode for the rest of the screen. onClick also branches on it, so any
        // value other than "1" or "2" makes both submit buttons do nothing after their field
        // checks pass.
        SharedPreferences first_source = getSharedPreferences("first_source", MODE_PRIVATE);
        source = first_source.getString("source", null);
        if ("1".equals(source)) {
            userBean = DbOperator.getInstance().selectUserInfo();
            String phone = userBean.getMobile();
            String realname = userBean.getRealname();
            // In mode "1" the code row is hidden and phone and name are filled from the local user
            // and made non-focusable. onClick then skips the SMS check for this mode.
            yanzhema.setVisibility(View.GONE);
            EditText zhuce_zhanghu = (EditText) findViewById(R.id.registration_phone);
            zhuce_zhanghu.setText(phone);
            zhuce_zhanghu.setFocusable(false);
            zhuce_zhanghu.setFocusableInTouchMode(false);
            EditText mima = (EditText) findViewById(R.id.registration_name);
            mima.setText(realname);
            mima.setFocusable(false);
            mima.setFocusableInTouchMode(false);
        } else if ("2".equals(source)) {
        }
        // The keyboard closes as soon as the code reaches exactly four characters. Shorter or
        // longer input leaves it open.
        registration_code.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int in, int i2, int i3) {
                if (charSequence != null) {
                    int len = charSequence.length();
                    if (len == 4) {
                        KeyboardUtils.hideKeyboard(Activation_Activity.this);
                    }
                }
            }
        });
        //bind referrer
        EditText mEditText = (EditText) findViewById(R.id.registration_referrer);
        // verifier is a field initialized at construction, so it already exists here. setHttp2
        // later reads whatever account this field has resolved through getCurrentInfo.
        verifier.bind(mEditText);
    }

    /*提交验证码*/
    private void initCode(final String phone, final boolean judge) {
        final StringBuilder builder = new StringBuilder();
        String str = "http://api.clinic.example/api/Senddx.php?";
        builder.append(str);
        // 判断网络连接
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(this, "请连接网络!");
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<NameValuePair> pairList = new ArrayList<>();
                    pairList.add(new BasicNameValuePair("mobile", "" + phone));
                    pairList.add(new BasicNameValuePair("timestamp", "" + updataDate));
                    pairList.add(new BasicNameValuePair("randomstr", "" + random));
                    pairList.add(new BasicNameValuePair("signature", "" + md5));
                    pairList.add(new BasicNameValuePair("user_id", "" + user_id));
                    if (judge)
                        pairList.add(new BasicNameValuePair("type", "1"));

                    String str = new MyHttpClient().posts(pairList, builder.toString());
                    //人机交互
                    if (judge && StringUtils.isNullOrBlank(str)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(Activation_Activity.this, VeriftyActivity.class);
                                startActivityForResult(intent, 1001);
                            }
                        });
                        return;
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        int status = jsonObject.optInt("status");
                        String msg = jsonObject.optString("msg");
                        // In the first attempt, any status other than 1 ends here with the
                        // server's message. That makes the 109 branch below reachable only on the
                        // retry.
                        if (judge && status != 1) {
                            ToastUtils.showLongToast(Activation_Activity.this, msg);
                            return;
                        }
                        JSONObject dataList = jsonObject.optJSONObject("dataList");
                        if (status == 1) {
                            // The phone and code from the reply are kept in fields. onClick
                            // compares the typed values against them instead of asking the server
                            // again.
                            mobile = dataList.getString("mobile");
                            duanxing = dataList.getString("code");
                            // handler was created with the activity on the main thread, so its
                            // countdown ticks run there even though this call comes from the
                            // worker thread.
                            handler.sendEmptyMessageDelayed(0, 1000);
                            ToastUtils.showLongToast(Activation_Activity.this, "验证码已通过短信发送，请耐心等待~");
                        } else if (status == 109) {
                            ToastUtils.showLongToast(Activation_Activity.this, "获取次数超过限制，请1小时后重新获取");
                        } else {
                            ToastUtils.showLongToast(Activation_Activity.this, msg);
                        }
                    } catch (JSONException e) {
                        String s = e.toString();
                        Log.e("aaaaaaaaaaaaaaa===", s);
                        // Also reached when the retry gets a blank reply, since parsing "" throws
                        // a JSONException.
                        ToastUtils.showLongToast(Activation_Activity.this, "验证码发送失败");
                    }
                }
            }).start();
        }
    }

    /**
     * Phone and code from the last successful SMS reply. Both stay "" until then; because an empty
     * typed code is rejected earlier, any submission in mode "2" before a code arrives fails the
     * code check.
     */
    private String mobile = "";
    private String duanxing = "";

    /**
     * 32位MD5加密
     */
    public static String toMD5(String plainText) {
        //定义一个字节数组
        byte[] secretBytes;
        // Buffer for the hex digits. If the digest fails, it is returned empty.
        StringBuffer buf = new StringBuffer("");
        try {

            // 生成一个MD5加密计算摘要
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 对字符串进行加密
            md.update(plainText.getBytes());
            // 获得加密后的数据
            secretBytes = md.digest();
            // 将加密后的数据转换为16进制数字

            for (int i = 0; i < secretBytes.length; i++) {
                // Bytes are signed, so negatives are shifted into 0..255, and values under 16 get
                // a leading zero so that every byte gives exactly two digits. For example, byte -1
                // becomes 255, giving "ff", and byte 10 gives "0a", so 16 bytes always make 32
                // characters.
                int tmp = secretBytes[i];
                if (tmp < 0)
                    tmp += 256;
                if (tmp < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(tmp));
            }
            System.out.println("32位: " + buf.toString());
            // The 16-character form printed here is the middle of the 32-digit string, digits 8
            // through 23. Only the full string is returned.
            System.out.println("16位: " + buf.toString().substring(8, 24));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buf.toString();
    }

    /**
     * 获取指定长度的随机串
     *
     * @param length 长度
     * @return String
     */
    public static String getRandomString(int length) {
        // The alphabet has 62 characters and each one is drawn independently, so repeats are
        // possible. A length of 0 returns "".
        String base = "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    //选择性别
    private void selectSex(View view) {
        final View inflate = LayoutInflater.from(this).inflate(R.layout.pop_doctor_listview, null);
        TextView item_doctor_name = (TextView) inflate.findViewById(R.id.item_doctor_name);
        item_doctor_name.setText("请选择性别");
        final ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("男");
        arrayList.add("女");
        BaseAdapter base = new BaseAdapter() {
            @Override
            public int getCount() {
                return arrayList.size();
            }

            @Override
            public Object getItem(int position) {
                return arrayList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                MyViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(Activation_Activity.this).inflate(R.layout.act_transaction_item, null);
                    holder = new MyViewHolder();
                    holder.name = (TextView) convertView.findViewById(R.id.spinner_item);
                    convertView.setTag(holder);

                } else {

                    holder = (MyViewHolder) convertView.getTag();
                }
                String s = arrayList.get(position);
                holder.name.setText(s);
                return convertView;

            }

        };
        ListView listView = (ListView) inflate.findViewById(R.id.list_doctor);

        listView.setAdapter(base);


        final PopupWindow window = new PopupWindow(inflate,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        window.setFocusable(true);
        // These are the window's live attributes. Lowering alpha and adding FLAG_DIM_BEHIND dims
        // the activity, and the same object is set back to alpha 1 in the dismiss listener.
        final WindowManager.LayoutParams wlBackground = getWindow().getAttributes();
        wlBackground.alpha = 0.7f;
        getWindow().setAttributes(wlBackground);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing also runs the dismiss listener below, so alpha is reset both here and
                // there; either path leaves the window at full opacity.
                window.dismiss();
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                registration_sex.setText(arrayList.get(position));
            }
        });
        // 消失时恢复背景透明度
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                wlBackground.alpha = 1f;
                getWindow().setAttributes(wlBackground);
                window.dismiss();
            }
        });

        WindowManager windowManager = getWindowManager();
        Display defaultDisplay = windowManager.getDefaultDisplay();
        int maxWidth = defaultDisplay.getWidth();
        if (window.isShowing()) {
            window.dismiss();
        }
        // The popup is centered on the screen of the window that holds view, not anchored to the
        // view itself.
        window.showAtLocation(view, Gravity.CENTER, 0, 0);

    }

    //选择医生级别
    private void selectDoctor_zc(View view) {

        // 利用layoutInflater获得View
        View inflate = LayoutInflater.from(this).inflate(R.layout.pop_doctor_listview, null);
        ListView listView = (ListView) inflate.findViewById(R.id.list_doctor);

        listView.setAdapter(commonAdapter1);

        final PopupWindow window = new PopupWindow(inflate,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        window.setFocusable(true);
        final WindowManager.LayoutParams wlBackground = getWindow().getAttributes();
        wlBackground.alpha = 0.7f;
        getWindow().setAttributes(wlBackground);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                window.dismiss();
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                // The position refers to mdatasss because the popup's adapter is built over that
                // same list.
                registration_yishengjibie.setText(mdatasss.get(position).getName());
                user_level_id = mdatasss.get(position).getNumber();
            }
        });
        // 消失时恢复背景透明度
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                wlBackground.alpha = 1f;
                getWindow().setAttributes(wlBackground);
                window.dismiss();
            }
        });

        WindowManager windowManager = getWindowManager();
        Display defaultDisplay = windowManager.getDefaultDisplay();
        int maxWidth = defaultDisplay.getWidth();
        if (window.isShowing()) {
            window.dismiss();
        }
        window.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    //职业选择
    private void selectDoctor_zhiye() {
        // Offers the eight job names from Professional in a selector dialog and writes the picked
        // title into registration_zhiye.
        final Professional professional = new Professional();
        AnySelectorDialog dialog = AnySelectorDialog.newInstance(Activation_Activity.this);
        dialog.addItem(dialog.newItem().title(professional.getP1()));
        dialog.addItem(dialog.newItem().title(professional.getP2()));
        dialog.addItem(dialog.newItem().title(professional.getP3()));
        dialog.addItem(dialog.newItem().title(professional.getP4()));
        dialog.addItem(dialog.newItem().title(professional.getP5()));
        dialog.addItem(dialog.newItem().title(professional.getP6()));
        dialog.addItem(dialog.newItem().title(professional.getP7()));
        dialog.addItem(dialog.newItem().title(professional.getP8()));

        dialog.setOnSelectListener(new AnySelectorDialog.OnSelectListener() {
            @Override
            public boolean onSelected(AnySelectorDialog dialog, int position) {
                registration_zhiye.setText(dialog.getItem(position).getTitle());
                return false;
            }

        }).show();
    }


    //职务
    private void selectDoctor_zhiwu(View view) {
        // 利用layoutInflater获得View
        View inflate = LayoutInflater.from(this).inflate(R.layout.pop_doctor_listview, null);
        TextView item_doctor_name = (TextView) inflate.findViewById(R.id.item_doctor_name);
        item_doctor_name.setText("请选择职务");
        ListView listView = (ListView) inflate.findViewById(R.id.list_doctor);

        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return madatas_zhiwu.size();
            }

            @Override
            public Object getItem(int position) {
                return madatas_zhiwu.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                MyViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(Activation_Activity.this).inflate(R.layout.act_transaction_item, null);
                    holder = new MyViewHolder();
                    holder.name = (TextView) convertView.findViewById(R.id.spinner_item);
                    convertView.setTag(holder);

                } else {

                    holder = (MyViewHolder) convertView.getTag();
                }
                String ks_name = madatas_zhiwu.get(position);
                holder.name.setText(ks_name);
                return convertView;

            }

        });
        final PopupWindow window = new PopupWindow(inflate,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        window.setFocusable(true);
        // A background drawable together with setOutsideTouchable lets a tap outside close this
        // popup, which then runs the dismiss listener that restores the window's opacity.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setOutsideTouchable(true);
        final WindowManager.LayoutParams wlBackground = getWindow().getAttributes();
        wlBackground.alpha = 0.7f;
        getWindow().setAttributes(wlBackground);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                window.dismiss();
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                registration_zhiwu.setText(madatas_zhiwu.get(position));
                //获取职务
                zhiwu = String.valueOf(position + 1);
            }
        });
        // 消失时恢复背景透明度
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                wlBackground.alpha = 1f;
                getWindow().setAttributes(wlBackground);
                window.dismiss();
            }
        });

        WindowManager windowManager = getWindowManager();
        Display defaultDisplay = windowManager.getDefaultDisplay();
        int maxWidth = defaultDisplay.getWidth();
        if (window.isShowing()) {
            window.dismiss();
        }
        window.showAtLocation(view, Gravity.CENTER, 0, 0);

    }

    //隐藏软件盘
    private void setDismiss(View v) {
        // Hides the soft keyboard for the window that holds v before a picker opens over it.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onClick(View view) {

        // Dispatches on view identity, so each listener registered in initView must point to one
        // of these exact field instances.
        if (view == registration_sex)//性别选择
        {

            setDismiss(view);
            selectSex(view);
        } else if (view == registration_year)//选择出生日期
        {
            setDismiss(view);
            // 显示时间选择器
            if (timeSelector != null)
                timeSelector.show();
        } else if (view == registration_yishengjibie)//选择医生级别
        {
            setDismiss(view);
            // The title popup is opened only after initData has delivered titles; before that the
            // tap does nothing.
            if (mdatasss.size() == 0) {
                return;
            }
            selectDoctor_zc(registration_yishengjibie);

        } else if (view == registration_zhiye)//选择职业
        {
            selectDoctor_zhiye();
        } else if (view == registration_zhiwu)//职务
        {
            setDismiss(view);
            selectDoctor_zhiwu(registration_zhiwu);

        } else if (view == registration_address)//城市
        {
            setDismiss(view);
            showPickerView();
        } else if (view == registration_ks)//科室
        {
            setDismiss(view);
            getKs(view);
        } else if (view == mTvGetCode) {
            setDismiss(view);
            requestDataCode();
        } else if (view == tijiao) {
            // tijiao checks a short set of fields (name, job, unit, region and detailed address)
            // in that order and shows only the first one missing.
            if (StringUtil.isEmpty(registration_name.getText().toString())) //姓名
            {
                ToastUtils.showLongToast(this, "请填写姓名");
            } else if (StringUtil.isEmpty(registration_zhiye.getText().toString())) {
                ToastUtils.showLongToast(this, "请选择职业");
            } else if (StringUtil.isEmpty(registration_danwei.getText().toString())) {
                ToastUtils.showLongToast(this, "请填写单位名称");
            } else if (StringUtil.isEmpty(registration_address.getText().toString())) {
                ToastUtils.showLongToast(this, "请选择省市区");
            } else if (StringUtil.isEmpty(registration_dizhi.getText().toString())) {
                ToastUtils.showLongToast(this, "请填写详细地址");
            } else {
                // In mode "2" the typed code must equal the stored one, and then the typed phone
                // must equal the phone the code was sent to. For example, a user who requests a
                // code and then edits the phone number passes the code check but gets 手机号与验证码不匹配.
                if (source.equals("2")) {
                    if (StringUtil.isEmpty(registration_phone.getText().toString())) {
                        ToastUtils.showLongToast(this, "请填写手机号");
                    } else if (StringUtil.isEmpty(registration_code.getText().toString())) {
                        ToastUtils.showLongToast(this, "请填写验证码");
                    } else {

                        String phone = registration_phone.getText().toString();
                        String code = registration_code.getText().toString();
                        if (!code.equals(duanxing)) {
                            ToastUtils.showToast(this, "验证码错误");
                            return;
                        }
                        if (mobile.equals(phone) && duanxing.equals(code)) {//验证成功，到公共网络验证用户。
                            /*完成账户*/
                            setHttp2();
                        } else {
                            ToastUtils.showToast(this, "手机号与验证码不匹配");
                        }
                    }
                } else if (source.equals("1")) {
                    setHttp2();
                }
            }
        } else if (view == determine_recharge)//完成注册
        {

            //验证数据为空。
            if (StringUtil.isEmpty(registration_name.getText().toString())) //姓名
            {
                ToastUtils.showLongToast(this, "请填写姓名");
            } else if (StringUtil.isEmpty(registration_sex.getText().toString())) {
                ToastUtils.showLongToast(this, "请选择性别");
            } else if (StringUtil.isEmpty(registration_year.getText().toString())) {
                ToastUtils.showLongToast(this, "请选择出生年月");
            } else if (StringUtil.isEmpty(registration_address.getText().toString())) {
                ToastUtils.showLongToast(this, "请选择省市区");
            } else if (StringUtil.isEmpty(registration_danwei.getText().toString())) {
                ToastUtils.showLongToast(this, "请填写单位名称");
            } else if (StringUtil.isEmpty(registration_ks.getText().toString())) {
                ToastUtils.showLongToast(this, "请选择科室");
            } else if (StringUtil.isEmpty(registration_yishengjibie.getText().toString())) {
                ToastUtils.showLongToast(this, "请选择职称");
            } else if (StringUtil.isEmpty(registration_shanchang.getText().toString())) {
                ToastUtils.showLongToast(this, "请填写擅长");
            } else if (StringUtil.isEmpty(registration_yishizigezhenghao.getText().toString())) {
                ToastUtils.showLongToast(this, "请填写医师资格证号");
            } else {
                if (source.equals("2")) {
                    if (StringUtil.isEmpty(registration_phone.getText().toString())) {
                        ToastUtils.showLongToast(this, "请填写手机号");
                    } else if (StringUtil.isEmpty(registration_code.getText().toString())) {
                        ToastUtils.showLongToast(this, "请填写验证码");
                    } else {
                        String phone = registration_phone.getText().toString();
                        String code = registration_code.getText().toString();
                        if (!code.equals(duanxing)) {
                            ToastUtils.showToast(this, "验证码错误");
                            return;
                        }
                        if (mobile.equals(phone) && duanxing.equals(code)) {//验证成功，到公共网络验证用户。
                            /*完成账户*/
                            setHttp();
                        } else {
                            ToastUtils.showToast(this, "手机号与验证码不匹配");
                        }
                    }
                } else if (source.equals("1")) {
                    setHttp();
                }
            }

        }

    }

    /**
     * Resolves the referrer typed in the registration_referrer field. info stays null when no
     * referrer has been resolved, and the ref entries are then left out.
     */
    private final AccountVerifier verifier = new AccountVerifier();


    /**
     * Sends the short profile (action perfectinformation) with a progress indicator. On status "1"
     * it updates UserManager, binds any referrer and opens the main screen. Any exception is shown
     * as a toast, and the finally block always closes the progress indicator.
     */
    private void setHttp2() {
        final StringBuilder builder = new StringBuilder();
        String str = "http://api.clinic.example/api/Submit.php?";
        builder.append(str);
        // 判断网络连接
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(this, "请连接网络!");
        } else {
            LoadingTip.showProgress(this);
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        List<String> loginInfo = DbOperator.getInstance().selectLoginInfo();
                        String username = loginInfo.get(1);
                        String pwd = loginInfo.get(2);
                        String serial_number = FileHelper.getImieStatus(Activation_Activity.this);

                        List<NameValuePair> pairList = new ArrayList<>();
                        pairList.add(new BasicNameValuePair("action", "perfectinformation"));
                        pairList.add(new BasicNameValuePair("username", username));
                        pairList.add(new BasicNameValuePair("pwd", pwd));
                        pairList.add(new BasicNameValuePair("serial_number", serial_number));
                        pairList.add(new BasicNameValuePair("timestamp", String.valueOf(updataDate)));
                        pairList.add(new BasicNameValuePair("randomstr", random));
                        pairList.add(new BasicNameValuePair("signature", md5));

                        String realname = registration_name.getText().toString();
                        String dwname = registration_danwei.getText().toString();
                        String mobile = registration_phone.getText().toString();
                        String zhiye1 = registration_zhiye.getText().toString();
                        // Read once so that the payload and the later referrer binding use the
                        // same account.
                        final AccountVerifier.Info info = verifier.getCurrentInfo();

                        Map<String, String> datas_map = new HashMap<>();
                        datas_map.put("realname", realname);
                        datas_map.put("dwname", dwname);
                        datas_map.put("mobile", mobile);
                        datas_map.put("zhiye", zhiye1);
                        datas_map.put("source", source);
                        datas_map.put("sheng", sheng);
                        datas_map.put("shi", shi);
                        datas_map.put("xian", xian);
                        datas_map.put("address", registration_dizhi.getText().toString());
                        datas_map.put("member_type", member_type);
                        if (info != null) {
                            datas_map.put("ref", info.username);
                            datas_map.put("ref_name", info.realname);
                        }

                        // All profile values travel as one JSON object in the "data" parameter,
                        // next to the signed login parameters.
                        String gsonStr = new Gson().toJson(datas_map);
                        pairList.add(new BasicNameValuePair("data", gsonStr));

                        String str2 = new MyHttpClient().posts(pairList, builder.toString());

                        final JSONObject json = new JSONObject(str2);
                        // getString also turns a numeric status into text, so both 1 and "1" from
                        // the server count as success.
                        String status = json.getString("status");
                        if (status.equals("1")) {
                            UserManager manager = UserManager.INSTANCE;
                            manager.setRealname(realname);
                            manager.setUnit(dwname);
                            manager.setJob(zhiye1);
                            manager.setMobile(mobile);
                            manager.setProvince(sheng);
                            manager.setCity(shi);
                            manager.setCounty(xian);
                            //绑定推荐人
                            if (info != null) {
                                // The referrer is bound and stored only after the server has
                                // accepted the profile.
                                ReferrerConnector.connect(info.username);
                                manager.setReferrer(info.username);
                                manager.setReferrerName(info.realname);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The expiry date is optional. If dataList or etime is
                                        // missing, a plain success toast is shown instead, and
                                        // startMain runs either way.
                                        String s = json.getString("dataList");
                                        JSONObject object = new JSONObject(s);
                                        String etime = object.getString("etime");
                                        ToastUtils.showLongToast(Activation_Activity.this, "完善资料成功，有效期至：" + etime);
                                    } catch (JSONException e) {
                                        ToastUtils.showToast(Activation_Activity.this, "提交成功");
                                    }
                                    startMain();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast(Activation_Activity.this, "完善基本资料失败，请再次提交");
                                }
                            });
                        }
                    } catch (final Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showLongToast(Activation_Activity.this, e.toString());
                            }
                        });
                        e.printStackTrace();
                    } finally {
                        LoadingTip.dismissProgress();
                    }
                }
            }).start();

        }
    }

    /**
     * Opens the main screen with type "1". CLEAR_TOP removes activities above an existing
     * instance, and finish keeps back navigation from returning here.
     */
    private void startMain() {
        Intent intent = new Intent(this, MainHuActivity.class);
        intent.putExtra("type", "1");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Sends the full profile with action jh. Before the request it writes the stored credentials,
     * encrypted with DES, plus phone and real name to the local user table, so the local write
     * happens whatever the server later answers. On success it only closes the screen, without
     * opening the main screen.
     */
    private void setHttp() {
        final StringBuilder builder = new StringBuilder();
        String str = "http://api.clinic.example/api/Submit.php?";
        builder.append(str);
        // 判断网络连接
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(this, "请连接网络!");
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<String> loginInfo = DbOperator.getInstance().selectLoginInfo();
                    String username = loginInfo.get(1);
                    String pwd = loginInfo.get(2);

                    //存入数据库,从更新数据库
                    UserBean userBean = DbOperator.getInstance().selectUserInfo();
                    String id = userBean.getId();
                    String user_name = userBean.getUsername();
                    userBean.getSerial_number();
                    String user_mm = userBean.getMm();
                    String serial_number = FileHelper.getImieStatus(Activation_Activity.this);

                    List<NameValuePair> pairList = new ArrayList<>();
                    pairList.add(new BasicNameValuePair("action", "jh"));
                    pairList.add(new BasicNameValuePair("username", username));
                    pairList.add(new BasicNameValuePair("pwd", pwd));
                    pairList.add(new BasicNameValuePair("serial_number", serial_number));
                    pairList.add(new BasicNameValuePair("timestamp", String.valueOf(updataDate)));
                    pairList.add(new BasicNameValuePair("randomstr", random));
                    pairList.add(new BasicNameValuePair("signature", md5));
                    String realname = registration_name.getText().toString();
                    String sex = registration_sex.getText().toString();
                    String birth = registration_year.getText().toString();
                    String sc = registration_shanchang.getText().toString();

                    String certificate_number = registration_yishizigezhenghao.getText().toString();
                    String dwname = registration_danwei.getText().toString();

                    String ks = registration_ks.getText().toString();
                    String mobile = registration_phone.getText().toString();

                    Map<String, String> datas_map = new HashMap<>();
                    datas_map.put("realname", realname);
                    datas_map.put("sex", sex);
                    datas_map.put("birth", birth);
                    // The title code and post code come from fields: user_level_id holds the
                    // server letter or the picked number, and zhiwu stays "0" when no post was
                    // chosen.
                    datas_map.put("position", user_level_id);
                    datas_map.put("sc", sc);
                    datas_map.put("certificate_number", certificate_number);
                    datas_map.put("sheng", sheng);
                    datas_map.put("shi", shi);
                    datas_map.put("xian", xian);
                    datas_map.put("address", registration_dizhi.getText().toString());

                    datas_map.put("dwname", dwname);
                    datas_map.put("ks", ks);
                    datas_map.put("mobile", mobile);
                    datas_map.put("zw", zhiwu);
                    datas_map.put("source", source);
                    datas_map.put("zhiye", registration_zhiye.getText().toString());

                    ContentValues values = new ContentValues();
                    try {
                        // Concatenating with "" turns a null id, name or password into the text
                        // "null" before encryption instead of throwing. If encryption fails
                        // midway, values holds only the keys written before the failure.
                        String id_des = DES.encryptDES(id + "", DES.KEY);
                        String user_name_des = DES.encryptDES(user_name + "", DES.KEY);
                        String user_mm_des = DES.encryptDES(user_mm + "", DES.KEY);
                        String user_serial = DES.encryptDES(serial_number, DES.KEY);
                        values.put("_id", id_des);
                        values.put("_username", user_name_des);
                        values.put("_serial", user_serial);
                        values.put("_mm", user_mm_des);
                        values.put("_mobile", mobile);
                        values.put("_realname", realname);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //存入数据库

                    long result = DbOperator.getInstance().insertData("user_info", values);
                    // Only a positive insert result triggers the update, which uses the plain
                    // values under the numeric id. id must therefore parse as an int here.
                    if (result > 0) {
                        //更新数据库中的Mm，username，serial_number
                        UserBean userBean1 = new UserBean();
                        userBean1.setId(id);
                        userBean1.setUsername(user_name);
                        userBean1.setMm(user_mm);
                        userBean1.setSerial_number(serial_number);
                        userBean1.setRealname(realname);
                        userBean1.setMobile(mobile);
                        DbOperator.getInstance().update(Integer.parseInt(id), userBean1);
                    }
                    String gsonStr = new Gson().toJson(datas_map);
                    pairList.add(new BasicNameValuePair("data", gsonStr));

                    String str2 = new MyHttpClient().posts(pairList, builder.toString());

                    try {

                        // A reply that is not JSON shows the exception text as a toast and is also
                        // logged.
                        JSONObject json = new JSONObject(str2);
                        String status = json.getString("status");
                        if (status.equals("1")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast(Activation_Activity.this, "完善资料成功");
                                    finish();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast(Activation_Activity.this, "资料完善失败");
                                }
                            });
                        }
                    } catch (JSONException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showLongToast(Activation_Activity.this, e.toString());
                            }
                        });
                        e.printStackTrace();
                        String error = e.toString();
                        Log.e("aaaaaaaaaaaaaaa===", error);
                    }
                }
            }).start();
        }
    }

    /**
     * Sets up a year-and-month picker that runs from 1949-01-01 to the current moment without
     * wrapping. The picked time is reformatted and cut to its first seven characters, so the field
     * holds yyyy-MM.
     */
    private void initTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String now = formatter.format(curDate);
        timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                Date date = DateUtils.parse(time, "yyyy-MM-dd HH:mm:ss");
                String format = formatter.format(date);
                registration_year.setText(format.substring(0, 7) + "");
            }
        }, "1949-01-01", now);
        timeSelector.setMode(TimeSelector.MODE.YM);
        timeSelector.setIsLoop(false);

    }

    /**
     * Parallel lists: options2Items.get(i) holds the cities of province i, and
     * options3Items.get(i).get(j) holds the counties of city j in that province.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    /**
     * Preselects the stored region. Each level is searched by name and falls back to index 0, and
     * the last match wins. If sheng is null or not found, the picker starts at the first province
     * and looks for the city inside that province. All three lists must be loaded, or the nested
     * get calls fail.
     */
    private void showPickerView() {// 弹出选择器
        int opition1 = 0;
        for (int i = 0; i < options1Items.size(); i++) {
            if (options1Items.get(i).getPickerViewText().equals(sheng)) {
                opition1 = i;
            }
        }
        int opition2 = 0;
        for (int i = 0; i < options2Items.get(opition1).size(); i++) {
            if (options2Items.get(opition1).get(i).equals(shi)) {
                opition2 = i;
            }
        }
        int opition3 = 0;
        for (int i = 0; i < options3Items.get(opition1).get(opition2).size(); i++) {
            if (options3Items.get(opition1).get(opition2).get(i).equals(xian)) {
                opition3 = i;
            }
        }
        // The picker can only be closed with its buttons. Confirming sets the three region fields
        // that both submit payloads read and rebuilds the displayed "sheng-shi-xian" text.
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                sheng = options1Items.get(options1).getPickerViewText();
                shi = options2Items.get(options1).get(options2);
                xian = options3Items.get(options1).get(options2).get(options3);

                registration_address.setText(sheng + "-" + shi + "-" + xian);
            }
        })
                .setTitleText("")
                .setDividerColor(Color.WHITE)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(22)
                .setOutSideCancelable(false)

                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setSelectOptions(opition1, opition2, opition3)
                .build();
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    /**
     * Loaded synchronously on the main thread during onCreate. The city and county lists are
     * derived from the province list, so it has to be read first.
     */
    private void initJsonData() {//解析数据
        options1Items.addAll(JsonFileReader.initJsonData(App.getInstance()));//add省份
        options2Items.addAll(JsonFileReader.getOptions2Items(options1Items));//添加城市
        options3Items.addAll(JsonFileReader.getOptions3Items(options1Items, App.getInstance()));//添加地区
    }

    /**
     * Parses a JSON array into JsonBean entries with Gson. Any error is printed and the entries
     * parsed so far are returned, so the result can be partial or empty.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

    /**
     * Checks the trimmed phone before asking for a code. A number is accepted only when
     * StringUtil.isNotMobileNO returns true.
     */
    private void requestDataCode() {
        final String phone = registration_phone.getText().toString().trim();
        if (StringUtil.isEmptys(phone)) {
            ToastUtils.showLongToast(this, "请输入手机号");
            return;
        }
        if (!StringUtil.isNotMobileNO(phone)) {
            ToastUtils.showLongToast(this, "手机号格式错误");
            return;
        }
        initCode(phone, true);
    }

    /**
     * Seconds left before the code button can be used again; the handler resets it to 60 when the
     * countdown ends.
     */
    private int mCount = 60;
    /**
     * Each tick disables the button and shows the seconds left. Starting at 60, the first tick
     * shows 59, and the sixtieth tick reaches 0, which restores the label, resets the count and
     * enables the button.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            mCount--;
            if (mCount > 0) {
                mTvGetCode.setEnabled(false);
                handler.sendEmptyMessageDelayed(0, 1000);
                mTvGetCode.setText("已发送(" + mCount + "秒)");
            } else {
                mTvGetCode.setText("获取验证码");
                mCount = 60;
                mTvGetCode.setEnabled(true);
            }
        }
    };
    /**
     * The code row, hidden in mode "1" because that mode skips the SMS check.
     */
    private LinearLayout yanzhema;
    /**
     * Region names set only by showPickerView. They are null until the user picks, and they are
     * sent as they are in both submit payloads.
     */
    private String sheng, shi, xian;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from VeriftyActivity with result 1001 triggers the retry. The retry has
        // judge set to false, so it omits type and does not loop back into verification.
        if (requestCode == 1001 && resultCode == 1001) {
            initCode(registration_phone.getText().toString().trim(), false);
        }
    }

    /**
     * Caches the single text row of a list item so that recycled rows skip findViewById.
     */
    private static class MyViewHolder {
        private TextView name;
    }

    /**
     * Builds commonAdapter1 over mdatasss and a modal ListPopupWindow that uses the same adapter.
     * A pick there restores opacity, writes the title name and stores its number in user_level_id,
     * the same as selectDoctor_zc.
     */
    private void initSpinner1() {
        commonAdapter1 = new CommonAdapter<YiShengBean>(this, mdatasss, R.layout.act_transaction_item) {
            @Override
            public void convert(ViewHolder holder, YiShengBean yiShengBean, final int pos) {
                // Reads from mdatasss by position rather than from the yiShengBean argument; both
                // refer to the same list.
                holder.setText(R.id.spinner_item, mdatasss.get(pos).getName());
            }
        };
        mPopup1 = new ListPopupWindow(this);

        mPopup1.setPromptPosition(ListPopupWindow.POSITION_PROMPT_BELOW);

        mPopup1.setModal(true);

        mPopup1.setBackgroundDrawable(new BitmapDrawable());

        mPopup1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                mPopup1.dismiss();
            }
        });

        mPopup1.setAdapter(commonAdapter1);

        mPopup1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                mPopup1.dismiss();
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);

                String s = mdatasss.get(pos).getName();
                registration_yishengjibie.setText(s);
                user_level_id = mdatasss.get(pos).getNumber();
            }
        });
    }

    //获取科室
    private void getKs(View view) {

        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);


        if (mdatas.size() == 0) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择科室");// 标题

        // 设置多选的 item 数据
        final StringBuffer sb = new StringBuffer(mdatas.size());
        final String[] hobbies = new String[mdatas.size()];
        for (int i = 0; i < mdatas.size(); i++) {
            KsBean shopBean = mdatas.get(i);
            String zcname = shopBean.getZcname();
            hobbies[i] = zcname;
        }

        // 设置多选的 item 点击事件
        final boolean boo[] = new boolean[mdatas.size()];
        for (int i = 0; i < mdatas.size(); i++) {
            KsBean shopBean = mdatas.get(i);
            boolean is_checked = shopBean.is_checked();
            boo[i] = is_checked;
        }
        builder.setMultiChoiceItems(hobbies, boo,
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Every toggle is stored in the bean at once. Toggles made before 取消 are
                        // therefore kept and shown next time, even though the field text is not
                        // changed.
                        boo[which] = isChecked;
                        KsBean ksBean = mdatas.get(which);
                        ksBean.setIs_checked(isChecked);

                    }
                });

        // 设置正面按钮
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Joins the checked names in list order, each followed by "|". For example,
                // checking the first and third of three departments gives "first|third|", and
                // checking none gives "".
                for (int i = 0; i < boo.length; i++) {
                    if (boo[i]) {
                        KsBean ksBean = mdatas.get(i);
                        ksBean.setIs_checked(true);
                        sb.append(hobbies[i] + "|");
                    }
                }
                registration_ks.setText(sb.toString());

            }
        });
        // 设置反面按钮
        builder.setNegativeButton("取消", null);

        // Only the two buttons close the dialog; back presses and taps outside are ignored.
        builder.setCancelable(false);

        // 对话框显示的最后一步
        builder.create().show();
    }

}
