/*
 * Lets a signed-in user review and complete a detailed doctor profile, then submits it to the
 * server. onCreate reads the stored user record and builds a request signature from today's
 * yyyyMMdd number and a random string. It then starts background threads that fetch the agreement
 * text, the user's existing profile and the option lists (departments, titles, positions), and it
 * loads province and city names from an asset JSON file. Pickers and popups fill the text views
 * and the shared fields sheng, shi, user_level_id and zhiwu, which later go into the submit
 * request. The submit button checks the required fields, shows a progress dialog and calls
 * setHttp, which stores an encrypted user row locally, posts the form as JSON and finishes the
 * activity when the server returns status "1". The verification-code path runs requestDataCode,
 * then VeriftyActivity, then onActivityResult, then initCode, and ends in the one-second countdown
 * kept by handler.
 */
package com.elrivia.view;

import android.app.Activity;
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
import android.support.v7.widget.ListPopupWindow;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.elrivia.comm.FileHelper;
import com.elrivia.database.DES;
import com.elrivia.database.DbOperator;
import com.elrivia.holder.ViewHolder;
import com.elrivia.ui.R;
import com.elrivia.ui.account.CommonDialog;
import com.elrivia.ui.new_activity.VeriftyActivity;
import com.elrivia.ui.pickerviewdemo.JsonBean;
import com.elrivia.ui.pickerviewdemo.JsonFileReader;
import com.elrivia.ui.timeselector.TimeSelector;
import com.elrivia.utils.DateUtils;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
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
 * 激活的界面
 */
public class Activation_Activity_Xiangqin extends Activity implements View.OnClickListener {
    /**
     * Typed input fields; setHttp reads their text directly when building the submitted JSON, and
     * registration_phone also supplies the number for the SMS code request.
     */
    private EditText registration_name,registration_shanchang, registration_yishizigezhenghao, registration_danwei, registration_phone, registration_code;
    /**
     * Views filled by pickers and popups rather than by typing; mTvGetCode is the code button that
     * the countdown handler disables and relabels, and determine_recharge is the submit button.
     */
    private  TextView registration_sex,registration_zhiwu,registration_year,  registration_yishengjibie, registration_address, registration_yiyuanjibie, registration_ks, mTvGetCode, determine_recharge;
    /**
     * sheng and shi hold province and city names and feed both the picker preselection and the
     * submit map. user_level_id holds the position code, either the letter from the profile or the
     * number of a chosen title. zhiwu is a 1-based index into madatas_zhiwu kept as a string,
     * where "0" means nothing is chosen yet.
     */
    private String source, member_type, user_name,user_id, user_level_id, is_pay, sheng, shi,zhiwu="0";
    private CommonAdapter<YiYuanBean> commonAdapter;
    /**
     * Wraps the same list object as mdatasss, so the title popups show whatever initData has added
     * to that list.
     */
    private CommonAdapter<YiShengBean> commonAdapter1;
    private ListPopupWindow mPopup1;
    private CommonDialogtwo mDialogTime;
    /**
     * Title entries (id, name, number) parsed by initData; popup rows map to this list by
     * position.
     */
    private List<YiYuanBean> mdatass;
    private List<YiShengBean> mdatasss;
    /**
     * Position names in server order; a position's code is its index plus one, so the first name
     * matches zhiwu "1".
     */
    private List<String> madatas_zhiwu;

    // 省市区数据
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    /**
     * City names for each province, kept parallel to options1Items by index, so
     * options2Items.get(i) lists the cities of options1Items.get(i).
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    //登录数据
    private UserBean userBean;
    /**
     * Created on each submit tap and dismissed by setHttp when the server answers with a readable
     * status.
     */
    private DialogProgress progressDialog;
    private EditText registration_zhiye;
    //科室数据
    private List<KsBean> mdatas;
    //签名使用
    private String random,md5;private LinearLayout yanzhema;
    /**
     * Receives the agreement text loaded by setNewXia.
     */
    private TextView txt_pop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activation_activity_xiangqin);
        updataDate= Integer.parseInt(fmtDate .format(dateAndTime .getTime()));
        //科室
        mdatas = new ArrayList<>();
        mdatass = new ArrayList<>();
        madatas_zhiwu = new ArrayList<>();
        mdatasss = new ArrayList<>();
        // The stored user record supplies user_id, which initCode sends with the SMS request.
        userBean = DbOperator.getInstance().selectUserInfo();
        user_id=userBean.getId();
        user_name=userBean.getUsername() ;
        initView();
        initUserData();
        initTime();
        initData();
        initSpinner1();
        initJsonData();
        setNewXia();
    }
    /**
     * Shows a dialog whose left button starts at "30秒" and is relabelled by handlerMes on each
     * tick. Both buttons just dismiss the dialog.
     */
    private void showPop(String content) {
        mDialogTime = new CommonDialogtwo(this, R.style.dialog);
        mDialogTime.setContent(content);
        mDialogTime.setLeftBtnText("30秒");
        mDialogTime.setListener(new CommonDialog.DialogClickListener() {
            @Override
            public void onLeftBtnClick(Dialog dialog) {
                dialog.dismiss();
            }
            @Override
            public void onRightBtnClick(Dialog dialog) {dialog.dismiss();}
        });
        mDialogTime.show();
        // Schedules the first countdown tick one second from now; handlerMes then reschedules
        // itself until LookTime reaches zero.
        handlerMes.sendEmptyMessageDelayed(0, 1000);
    }
    /**
     * Posts action get_config and shows the returned agreement text in txt_pop. Without a network
     * connection it only shows a toast and sends nothing.
     */
    private void setNewXia() {
        String action = "get_config";
        final StringBuilder builder = new StringBuilder();
        builder.append("http://www.medportal.example/api/Query.php?");
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showToast(this,"请连接网络!");
            return;
        }
        Thread mThread = new Thread(new Runnable() { 
            @Override 
            public void run() { 
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("action",action));
                MyHttpClient mHttp = new MyHttpClient();
                final String result = mHttp.posts(params, builder.toString(), Activation_Activity_Xiangqin.this);
                try {
                    // The response keeps its payload under dataList as a JSON string, so that
                    // string is parsed a second time to reach agreement.
                    JSONObject object = new JSONObject(result);
                    String dataList = object.getString("dataList");
                    JSONObject object1 = new JSONObject(dataList);
                    final String agreement = object1.getString("agreement");
                    // The network call runs on a worker thread, so the TextView is updated through
                    // runOnUiThread.
                    Activation_Activity_Xiangqin.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            txt_pop.setText(agreement);
                        }
                    });
                }catch (JSONException e){
                    // A malformed or unexpected response is only logged, and txt_pop keeps its
                    // layout text.
                    e.printStackTrace();
                    Log.e("aaaaaaaaaaaaaaa===", e.toString());
                }
            }
        });
        mThread.start();
    }
    /**
     * Loads the user's saved profile and copies each value into the form so the user edits
     * existing data instead of starting blank.
     */
    private void initUserData() {
        final StringBuilder builder = new StringBuilder();
        builder.append("http://www.medportal.example/api/Login.php?");
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                MyHttpClient mHttp = new MyHttpClient();
                // Sends an empty parameter list and passes the activity as context to
                // MyHttpClient, unlike the signed requests below.
                final String result = mHttp.posts(params, builder.toString(),Activation_Activity_Xiangqin.this);
                try {
                    JSONObject object = new JSONObject(result);
                    String dataList = object.getString("dataList");
                    JSONObject object1 = new JSONObject(dataList);
                    final String sex = object1.getString("sex");
                    final String name = object1.getString("realname");
                     // Stored in a field, and when it is non-empty the phone field is made
                     // non-focusable so the saved number cannot be edited.
                     mobile1 = object1.getString("mobile");
                    if (!StringUtil.isEmpty(mobile1)){
                        registration_phone.setFocusable(false);
                    }
                    final String birth = object1.getString("birth");
                    final String state = object1.getString("position");
                    final String sc = object1.getString("sc");
                    final String number = object1.getString("certificate_number");
                    // sheng and shi are written straight into the shared fields; showPickerView
                    // later uses them to preselect the picker, and setHttp sends them back
                    // unchanged if the user does not pick again.
                    sheng = object1.getString("sheng");
                    shi = object1.getString("shi");
                    final String dwname = object1.getString("dwname");
                    final String ks = object1.getString("ks");
                    final String zhiye = object1.getString("zhiye");
                    // member_type is read here only to be sent by setHttp2.
                    member_type = object1.getString("member_type");
                    if (!StringUtil.isEmpty(zhiye)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                registration_zhiye.setText(zhiye);
                            }
                        });
                    }
                    // The position code, stored as a 1-based string index such as "3" for the
                    // third entry of madatas_zhiwu.
                    final String zw=object1.getString("zw");
                    Activation_Activity_Xiangqin.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            registration_sex.setText(sex);
                            registration_year.setText(birth);
                            zhiwu=zw;
                            // The race with initData is handled here. If the position list has not
                            // arrived yet, the label is skipped, and initData's own check fills it
                            // once the list is loaded. The name shown is the entry at index zhiwu
                            // minus one.
                            if (!zhiwu.equals("0") && !StringUtil.isEmpty(zhiwu) && !madatas_zhiwu.isEmpty()) {
                                registration_zhiwu.setText(madatas_zhiwu.get(Integer.parseInt(zhiwu)-1));
                            }
                            // Keeps the raw letter code so a resubmit without choosing a title
                            // sends the same position value back.
                            user_level_id=state;
                            String zhucheng= null;
                            // Maps letters A to F to title labels. Any other letter leaves
                            // zhucheng null, which shows an empty label and makes the submit check
                            // ask for a title.
                            if (state.equals("A")) {
                                zhucheng= "主任医师";
                            } else if (state.equals("B")) {
                                zhucheng= "副主任医师";
                            } else if (state.equals("C")) {
                                zhucheng= "主治医师";
                            } else if (state.equals("D")) {
                                zhucheng= "医师";
                            } else if (state.equals("E")) {
                                zhucheng= "助理医师";
                            } else if (state.equals("F")) {
                                zhucheng= "医生";
                            }
                            registration_name.setText(name);
                            registration_phone.setText(mobile1);
                            registration_yishengjibie.setText(zhucheng);
                            if (!StringUtil.isEmpty(sc)){
                                registration_shanchang.setText(sc);
                            }
                            if (!StringUtil.isEmpty(number)){
                                registration_yishizigezhenghao.setText(number);
                            }
                            if (!StringUtil.isEmpty(sheng)){
                                // The address label joins the two names with a hyphen, the same
                                // format that showPickerView writes.
                                registration_address.setText(sheng+"-"+shi);
                            }
                            registration_danwei.setText(dwname);
                            if (!StringUtil.isEmpty(ks)){
                                registration_ks.setText(ks);
                            }
                        }
                    });
                }catch (JSONException e){
                    e.printStackTrace();
                    Log.e("aaaaaaaaaaaaaaa===", e.toString());
                }
            }
        });
        mThread.start();
    }
    /**
     * mobile and duanxing receive the number and code returned by initCode; mobile1 holds the
     * number from the saved profile.
     */
    private String mobile="";private String mobile1="";private String duanxing="";
    /**
     * Fetches the option lists for departments (ks), titles and positions in one signed request,
     * then hands them to the UI thread.
     */
    private void initData() {
        String action = "inti_info";
        final StringBuilder builder = new StringBuilder();
        builder.append("http://www.medportal.example/api/Query.php?");
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Entries 1 and 2 of the stored login info are used as the username and password.
                // The device serial from FileHelper goes with them.
                List<String> strings = DbOperator.getInstance().selectLoginInfo();
                String username = strings.get(1);
                String password = strings.get(2);
                String serialNumber = FileHelper.getImieStatus(Activation_Activity_Xiangqin.this);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("action",action));
                // timestamp, randomstr and signature must be the same values that went into md5 in
                // initView, or they would not match each other.
                params.add(new BasicNameValuePair("timestamp",String.valueOf(updataDate)));
                params.add(new BasicNameValuePair("randomstr",random));
                params.add(new BasicNameValuePair("username",username));
                params.add(new BasicNameValuePair("pwd",password));
                params.add(new BasicNameValuePair("serial_number",serialNumber));
                params.add(new BasicNameValuePair("signature",md5));
                MyHttpClient mHttp = new MyHttpClient();
                final String result = mHttp.posts(params, builder.toString());
                try {
                    JSONObject object = new JSONObject(result);
                    String dataList = object.getString("dataList");
                    JSONObject object1 = new JSONObject(dataList);
                    String ks = object1.getString("ks");
                    String yiyuan = object1.getString("title");
                    String zhiweus = object1.getString("zw");
                    JSONArray array_ks = new JSONArray(ks);
                    JSONArray array_yiyuan = new JSONArray(yiyuan);
                    JSONArray array_zhiwu = new JSONArray(zhiweus);
                    final List<KsBean> ksList = new ArrayList<>();
                    final List<YiShengBean> ysList = new ArrayList<>();
                    final List<String> zwList = new ArrayList<>();
                    // Each department element is first read as a string and then parsed, and only
                    // its dname is kept in a KsBean.
                    for (int i = 0; i < array_ks.length(); i++) {
                        String str = array_ks.getString(i);
                        JSONObject subJsonObject2 = new JSONObject(str);
                        String dname = subJsonObject2.getString("dname");
                        KsBean mk=new KsBean(dname);
                        ksList.add(mk);
                        Log.i("tag",dname);
                    }
                    for (int i = 0; i < array_yiyuan.length(); i++) {
                        JSONObject subJsonObject2 = array_yiyuan.getJSONObject(i);
                        String id = subJsonObject2.getString("id");
                        String name = subJsonObject2.getString("name");
                        String number = subJsonObject2.getString("number");
                        // Keeps id, name and number; number later becomes user_level_id when this
                        // title is chosen.
                        YiShengBean yy=new YiShengBean(id,name,number);
                        ysList.add(yy);
                    }
                    // Only the name is kept, so the position code depends on array order: element
                    // i has code i+1.
                    for (int i = 0; i < array_zhiwu.length(); i++) {
                        JSONObject subJsonObject2 = array_zhiwu.getJSONObject(i);
                        String name = subJsonObject2.getString("name");
                        zwList.add(name);
                    }
                    // The lists are filled on a worker thread and appended here on the UI thread,
                    // so the lists that adapters read change only on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mdatas.addAll(ksList);
                            mdatasss.addAll(ysList);
                            madatas_zhiwu.addAll(zwList);
                            // This runs after madatas_zhiwu is filled, so a position code set
                            // earlier by initUserData gets its label here. zhiwu "2" shows
                            // madatas_zhiwu.get(1).
                            if (!zhiwu.equals("0") && !StringUtil.isEmpty(zhiwu)) {
                                registration_zhiwu.setText(madatas_zhiwu.get(Integer.parseInt(zhiwu)-1));
                            }
                        }
                    });
                }catch (JSONException e){
                    e.printStackTrace();
                    Log.e("aaaaaaaaaaaaaaa===", e.toString());
                }
            }
        });
        mThread.start();
    }
    /**
     * Binds the views and click handlers, computes the request signature and hides the
     * verification-code row for one source value.
     */
    private void initView() {
        txt_pop = (TextView) findViewById(R.id.txt_pop);
        TextView title = (TextView) findViewById(com.calvono.publicframework.R.id.txt_title);
        title.setText("完善详细资料");
        // The signature is the MD5 hex of updataDate and this 8-character random string, joined
        // with fixed key text. It is fixed for the life of this activity.
        random = getRandomString(8);
        md5= toMD5("#YOUR_SIGN_KEY|"+updataDate+"|"+random+"|YOUR_SIGN_KEY#");
        yanzhema = (LinearLayout) findViewById(R.id.yzm_linnear);
        registration_name = (EditText) findViewById(R.id.registration_name);
        registration_sex = (TextView) findViewById(R.id.registration_sex);registration_sex.setOnClickListener(this);
        mTvGetCode = (TextView) findViewById(R.id.mTvGetCode);mTvGetCode.setOnClickListener(this);
        registration_year = (TextView) findViewById(R.id.registration_year);registration_year.setOnClickListener(this);
        registration_yishengjibie = (TextView) findViewById(R.id.registration_yishengjibie);registration_yishengjibie.setOnClickListener(this);
        registration_zhiwu = (TextView) findViewById(R.id.registration_zhiwu);registration_zhiwu.setOnClickListener(this);
        registration_shanchang = (EditText) findViewById(R.id.registration_shanchang);
        registration_yishizigezhenghao = (EditText) findViewById(R.id.registration_yishizigezhenghao);
        registration_address = (TextView) findViewById(R.id.registration_address);registration_address.setOnClickListener(this);
        registration_danwei = (EditText) findViewById(R.id.registration_danwei);
        registration_yiyuanjibie = (TextView) findViewById(R.id.registration_yiyuanjibie);registration_yiyuanjibie.setOnClickListener(this);
        registration_ks = (TextView) findViewById(R.id.registration_ks);registration_ks.setOnClickListener(this);
        registration_phone = (EditText) findViewById(R.id.registration_phone);
        registration_code = (EditText) findViewById(R.id.registration_code);
        determine_recharge = (TextView) findViewById(R.id.determine_recharge);determine_recharge.setOnClickListener(this);
        registration_zhiye = (EditText) findViewById(R.id.registration_zhiye);
        // source is read from the "first_source" preferences and is sent as-is in the submit map;
        // it is null when the key is absent.
        SharedPreferences tag = getSharedPreferences("first_source", MODE_PRIVATE);
        source = tag.getString("source",null);
        // When source is "1" the verification-code row is hidden. The two getter calls above have
        // no effect on the screen.
        if ("1".equals(source)){
            userBean = DbOperator.getInstance().selectUserInfo();
            userBean.getMobile();
            userBean.getRealname();
            //没有验证码了
            yanzhema.setVisibility(View.GONE);
        }else if ("2".equals(source)){
        }
    }
    /**
     * Asks the server to send an SMS code to the given number with the shared signature and
     * user_id. On status "1" it starts the button countdown.
     */
    private void initCode(String mobile) {
        final StringBuilder builder = new StringBuilder();
        builder.append("http://www.medportal.example/api/Senddx.php?");
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        // The worker thread reads this final copy of the number taken when the request started.
        final String finalMobile = mobile;
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("mobile","" + finalMobile));
                params.add(new BasicNameValuePair("timestamp","" +updataDate));
                params.add(new BasicNameValuePair("randomstr","" +random));
                params.add(new BasicNameValuePair("signature","" +md5));
                params.add(new BasicNameValuePair("user_id","" +user_id));
                MyHttpClient mHttp = new MyHttpClient();
                final String result = mHttp.posts(params, builder.toString());
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("status");
                    String msg = object.getString("msg");
                    // Status "110" shows the server message. The code still goes on to read
                    // dataList, so a response without dataList ends in the JSONException handler.
                    if (code.equals("110")){
                        ToastUtils.showLongToast(Activation_Activity_Xiangqin .this, msg);
                    }
                    String dataList = object.getString("dataList");
                    JSONObject object1 = new JSONObject(dataList);
                     // The returned number and code are stored in fields of the activity.
                     Activation_Activity_Xiangqin.this.mobile = object1.getString("mobile");
                     duanxing = object1.getString("code");
                    if (code.equals("1")){
                        // The first countdown tick comes after one second; from then on handler
                        // reschedules itself every second until mCount runs out.
                        Activation_Activity_Xiangqin.this.handler.sendEmptyMessageDelayed(0, 1000);
                        Log.e("获取验证码", "ok");
                    }else{
                        ToastUtils.showLongToast(Activation_Activity_Xiangqin .this,msg);
                        Log.e("获取验证码", "不ok");
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    Log.e("aaaaaaaaaaaaaaa===", e.toString());
                }
            }
        });
        mThread.start();
    }

    /**
     * Returns the lowercase 32-character hex MD5 of the text's default-charset bytes.
     */
    public static String toMD5(String plainText) {
        StringBuffer buf = new StringBuffer("");
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes());
            byte b[] = md.digest();
            int i;
            for (int offset = 0; offset < b.length; offset++) {
                // Java bytes are signed, so negative values get 256 added to read them as 0 to
                // 255. A byte of -1 becomes 255 and prints as "ff".
                i = b[offset];
                if (i < 0)
                    i += 256;
                // Values under 16 give one hex digit, so a zero is added first to keep two digits
                // per byte. A value of 10 prints as "0a", not "a".
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            System.out.println("32位: " + buf.toString());// 32位的加密
            // The 16-character form printed here is characters 8 to 23 of the 32-character hex;
            // only the 32-character form is returned.
            System.out.println("16位: " + buf.toString().substring(8, 24));// 16位的加密，其实就是32位加密后的截取
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the digest throws, the exception is printed and whatever was appended so far is
        // returned.
        return buf.toString();
    }
    /**
     * Builds a string of the given length from 62 letters and digits chosen uniformly; a length of
     * 0 returns an empty string.
     */
    public static String getRandomString(int length) {
        //定义一个字符串（A-Z，a-z，0-9）即62位；
        String str="abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        //由Random生成随机数
        Random random=new Random();
        StringBuffer sb=new StringBuffer();
        //长度为几就循环几次
        for(int i=0; i<length; ++i){
            //产生0-61的数字
            int number=random.nextInt(62);
            //将产生的数字通过length次承载到sb中
            sb.append(str.charAt(number));
        }
        //将承载的字符转换成字符串
        return sb.toString();
    }

    /**
     * Shows a centered popup with two sex options and dims the activity behind it until a choice
     * is made or the popup is dismissed.
     */
    private void selectSex(View view) {
        final View mOutMostViewone = LayoutInflater.from(Activation_Activity_Xiangqin.this).inflate(R.layout.pop_doctor_listview, null);
        TextView textView = (TextView) mOutMostViewone.findViewById(R.id.item_doctor_name);
        textView.setText("请选择性别");
        final List<String> list = new ArrayList<String>();
        list.add("男");
        list.add("女");
        // A small inline adapter over the two-item list that reuses recycled rows through
        // MyViewHolder.
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Object getItem(int position) {
                return list.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                MyViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(Activation_Activity_Xiangqin.this).inflate(R.layout.act_transaction_item, null);
                    holder = new MyViewHolder();
                    holder.name = (TextView) convertView.findViewById(R.id.spinner_item);
                    convertView.setTag(holder);
                } else {
                    holder = (MyViewHolder) convertView.getTag();
                }
                holder.name.setText(list.get(position));
                return convertView;
            }
        };
        ListView listView = (ListView) mOutMostViewone.findViewById(R.id.list_doctor);
        listView.setAdapter(adapter);
        // The popup is sized to its content, and setFocusable lets the list inside it take touches
        // and the back key.
        final PopupWindow popupWindow = new PopupWindow(mOutMostViewone, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        //界面背景半透明效果
        WindowManager.LayoutParams wlBackground = getWindow().getAttributes();
        // The activity's window alpha drops to 0.7 while the popup is open; the item click and the
        // dismiss listener both set it back to 1.0.
        wlBackground.alpha = 0.7f;//当前activity透明度
        getWindow().setAttributes(wlBackground);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                WindowManager.LayoutParams wlBackgrounds = getWindow().getAttributes();
                wlBackgrounds.alpha =  1.0f;//当前activity透明度
                getWindow().setAttributes(wlBackgrounds);
                registration_sex.setText(list.get(position));
            }
        });
        // Restores full opacity on any dismissal, including back, so the screen does not stay
        // dimmed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                wlBackground.alpha = 1.0f;//当前activity透明度
                getWindow().setAttributes(wlBackground);
                popupWindow.dismiss();
            }
        });
        //确定可见范围
        int windowWidth = getWindowManager().getDefaultDisplay().getWidth();
        // A newly built window is not showing yet, so this branch shows it centered over the given
        // view.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }
    /**
     * Same popup as selectSex, but listing the titles through commonAdapter1. onClick opens it
     * only when mdatasss is non-empty.
     */
    private void selectDoctor_zc(View view) {
        final View mOutMostViewone = LayoutInflater.from(Activation_Activity_Xiangqin.this).inflate(R.layout.pop_doctor_listview, null);
        ListView listView = (ListView) mOutMostViewone.findViewById(R.id.list_doctor);
        listView.setAdapter(commonAdapter1);
        final PopupWindow popupWindow = new PopupWindow(mOutMostViewone, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        //界面背景半透明效果
        WindowManager.LayoutParams wlBackground = getWindow().getAttributes();
        wlBackground.alpha = 0.7f;//当前activity透明度
        getWindow().setAttributes(wlBackground);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                WindowManager.LayoutParams wlBackgrounds = getWindow().getAttributes();
                wlBackgrounds.alpha =  1.0f;//当前activity透明度
                getWindow().setAttributes(wlBackgrounds);
                registration_yishengjibie.setText(mdatasss.get(position).getName());
                // The chosen title's number becomes user_level_id and replaces any letter code
                // loaded from the profile.
                user_level_id=mdatasss.get(position).getNumber();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                wlBackground.alpha = 1.0f;//当前activity透明度
                getWindow().setAttributes(wlBackground);
                popupWindow.dismiss();
            }
        });
        //确定可见范围
        int windowWidth = getWindowManager().getDefaultDisplay().getWidth();
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }
    /**
     * Popup listing the position names from madatas_zhiwu; picking one sets the label and the
     * 1-based code in zhiwu.
     */
    private void selectDoctor_zhiwu(View view) {
        final View mOutMostViewone = LayoutInflater.from(Activation_Activity_Xiangqin.this).inflate(R.layout.pop_doctor_listview, null);
        TextView textView = (TextView) mOutMostViewone.findViewById(R.id.item_doctor_name);
        textView.setText("请选择职务");
        ListView listView = (ListView) mOutMostViewone.findViewById(R.id.list_doctor);
        BaseAdapter  adapter = new BaseAdapter() {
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
                    convertView = LayoutInflater.from(Activation_Activity_Xiangqin.this).inflate(R.layout.act_transaction_item, null);
                    holder = new MyViewHolder();
                    holder.name = (TextView) convertView.findViewById(R.id.spinner_item);
                    convertView.setTag(holder);
                } else {
                    holder = (MyViewHolder) convertView.getTag();
                }
                holder.name.setText(madatas_zhiwu.get(position));
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        final PopupWindow popupWindow = new PopupWindow(mOutMostViewone, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // A background drawable plus outside touch lets a tap outside the popup dismiss it, which
        // then runs the alpha-restoring dismiss listener.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        //界面背景半透明效果
        WindowManager.LayoutParams wlBackground = getWindow().getAttributes();
        wlBackground.alpha = 0.7f;//当前activity透明度
        getWindow().setAttributes(wlBackground);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                WindowManager.LayoutParams wlBackgrounds = getWindow().getAttributes();
                wlBackgrounds.alpha =  1.0f;//当前activity透明度
                getWindow().setAttributes(wlBackgrounds);
                registration_zhiwu.setText(madatas_zhiwu.get(position));
                // The code is the row position plus one, so picking the first row stores "1", the
                // same scheme that initUserData and initData decode.
                zhiwu=String.valueOf(position+1);
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                wlBackground.alpha = 1.0f;//当前activity透明度
                getWindow().setAttributes(wlBackground);
                popupWindow.dismiss();
            }
        });
        //确定可见范围
        int windowWidth = getWindowManager().getDefaultDisplay().getWidth();
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
             popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }
    //隐藏软键盘
    private void setDismiss(View view) {
        // Hides the soft keyboard for the tapped view's window before a popup or picker covers the
        // screen.
        InputMethodManager imm = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    /**
     * Routes each registered view to its picker, popup or action; every branch except submit hides
     * the keyboard first.
     */
    @Override
    public void onClick(View v) {
        if (v == registration_sex) {
            setDismiss(v);selectSex(v);
        } else if (v == registration_yishengjibie){
            setDismiss(v);
            // Opening the title popup waits until initData has delivered at least one title.
            if (mdatasss.size()==0)return;selectDoctor_zc(registration_yishengjibie);
        } else if (v == registration_zhiwu){
            setDismiss(v);selectDoctor_zhiwu(registration_zhiwu);
        } else if (v == registration_year) {
            setDismiss(v);
            // timeSelector is built in initTime during onCreate, so this null check only matters
            // if that step did not complete.
            if (timeSelector != null) {
                timeSelector.show();
            }
        } else if (v == registration_address) {
            setDismiss(v);showPickerView();
        } else if (v == registration_ks){
            setDismiss(v); getKs(v);
        } else if (v == mTvGetCode){
            setDismiss(v);requestDataCode();
        } else if (v == determine_recharge){
            // Required fields are checked in this order, and the first empty one shows a toast and
            // stops the submit. Phone, position and verification code are not checked here.
            if (StringUtil.isEmpty(registration_name.getText().toString())) {
                ToastUtils.showLongToast(Activation_Activity_Xiangqin.this, "请填写姓名");
                return;
            }
            if (StringUtil.isEmpty(registration_sex.getText().toString())) {
                ToastUtils.showLongToast(Activation_Activity_Xiangqin.this, "请选择性别");
                return;
            }if (StringUtil.isEmpty(registration_year.getText().toString())) {
                ToastUtils.showLongToast(Activation_Activity_Xiangqin.this, "请选择出生年月");
                return;
            }if (StringUtil.isEmpty(registration_address.getText().toString())) {
                ToastUtils.showLongToast(Activation_Activity_Xiangqin.this, "请选择省市区");
                return;
            }
            if (StringUtil.isEmpty(registration_danwei.getText().toString())) {
                ToastUtils.showLongToast(Activation_Activity_Xiangqin.this, "请填写单位名称");
                return;
            }
            if (StringUtil.isEmpty(registration_ks.getText().toString())) {
                ToastUtils.showLongToast(Activation_Activity_Xiangqin.this, "请选择科室");
                return;
            }
            if (StringUtil.isEmpty(registration_yishengjibie.getText().toString())) {
                ToastUtils.showLongToast(Activation_Activity_Xiangqin.this, "请选择职称");
                return;
            }
            if (StringUtil.isEmpty(registration_shanchang.getText().toString())) {
                ToastUtils.showLongToast(Activation_Activity_Xiangqin.this, "请填写擅长");
                return;
            }if (StringUtil.isEmpty(registration_yishizigezhenghao.getText().toString())) {
                ToastUtils.showLongToast(Activation_Activity_Xiangqin.this, "请填写医师资格证号");
                return;
            }
            // The progress dialog stays up until setHttp's worker thread dismisses it after
            // reading the server status.
            progressDialog = new DialogProgress(this);
            progressDialog.show();
             setHttp();
        }
    }
    /**
     * Posts action perfectinformation with only name, unit, mobile, occupation, source and
     * member_type, and closes the screen when the status is "1".
     */
    private void setHttp2() {
        String action = "perfectinformation";
        final StringBuilder builder = new StringBuilder();
        builder.append("http://www.medportal.example/api/Submit.php?");
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> strings = DbOperator.getInstance().selectLoginInfo();
                String username = strings.get(1);
                String password = strings.get(2);
                String serialNumber = FileHelper.getImieStatus(Activation_Activity_Xiangqin.this);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("action", action));
                params.add(new BasicNameValuePair("username", username));
                params.add(new BasicNameValuePair("pwd", password));
                params.add(new BasicNameValuePair("serial_number", serialNumber));
                params.add(new BasicNameValuePair("timestamp", String.valueOf(updataDate)));
                params.add(new BasicNameValuePair("randomstr", random));
                params.add(new BasicNameValuePair("signature", md5));
                String realname = registration_name.getText().toString();
                String comname = registration_danwei.getText().toString();
                String number = registration_phone.getText().toString();
                // The form values are serialized with Gson and sent as one JSON string under the
                // "data" parameter.
                Map map = new HashMap();
                map.put("realname",realname);
                map.put("dwname",comname);
                map.put("mobile",number);
                map.put("zhiye",registration_zhiye.getText().toString());
                map.put("source",source);
                map.put("member_type",member_type);
                Gson myGs = new Gson();
                String s = myGs.toJson(map);
                params.add(new BasicNameValuePair("data",s));
                MyHttpClient mHttp = new MyHttpClient();
                final String result = mHttp.posts(params, builder.toString());
                try {
                    JSONObject object = new JSONObject(result);
                    final String status = object.getString("status");
                    if (status.equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(Activation_Activity_Xiangqin.this,"提交成功");
                                Activation_Activity_Xiangqin.this.finish();
                            }
                        });
                    } else {
                        ToastUtils.showToast(Activation_Activity_Xiangqin.this,"提交失败");
                    }
                } catch (JSONException e) {
                    ToastUtils.showLongToast(Activation_Activity_Xiangqin.this,e.toString());
                    e.printStackTrace();
                    Log.e("aaaaaaaaaaaaaaa===", e.toString());
                }
            }
        });
        mThread.start();
    }
    /**
     * Submits the whole form with action jh after first saving an encrypted user row locally.
     */
    private void setHttp() {
        String action = "jh";
        final StringBuilder builder = new StringBuilder();
        builder.append("http://www.medportal.example/api/Submit.php?");
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> strings = DbOperator.getInstance().selectLoginInfo();
                String username = strings.get(1);
                String password = strings.get(2);
                // user_id, username and mm come from the stored user record; the serial sent and
                // saved comes from FileHelper, not from that record.
                UserBean bean = DbOperator.getInstance().selectUserInfo();
                final String user_id=bean.getId();
                final String username1=bean.getUsername() ;
                final String serialnumber=bean.getSerial_number() ;
                final String mm=bean.getMm();
                final String serialNumber = FileHelper.getImieStatus(Activation_Activity_Xiangqin.this);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("action", action));
                params.add(new BasicNameValuePair("username", username));
                params.add(new BasicNameValuePair("pwd", password));
                params.add(new BasicNameValuePair("serial_number", serialNumber));
                params.add(new BasicNameValuePair("timestamp", String.valueOf(updataDate)));
                params.add(new BasicNameValuePair("randomstr", random));
                params.add(new BasicNameValuePair("signature", md5));
                String realname = registration_name.getText().toString();
                String sex = registration_sex.getText().toString();
                String year = registration_year.getText().toString();
                String shanchang = registration_shanchang.getText().toString();
                String yishizigezhenghao = registration_yishizigezhenghao.getText().toString();
                String danwei = registration_danwei.getText().toString();
                String ks = registration_ks.getText().toString();
                String phone = registration_phone.getText().toString();

                // The keys are the server's field names. position and zw send the codes held in
                // user_level_id and zhiwu rather than the visible labels.
                Map map = new HashMap();
                map.put("realname",realname);
                map.put("sex", sex);
                map.put("birth",year);
                map.put("position",user_level_id);
                map.put("sc",shanchang);
                map.put("certificate_number",yishizigezhenghao);
                map.put("sheng",sheng);
                map.put("shi",shi);
                map.put("dwname",danwei);
                map.put("ks", ks);
                map.put("mobile",phone);
                map.put("zw",zhiwu);
                map.put("source",source);
                map.put("zhiye",registration_zhiye.getText().toString());

                // id, username, mm and serial are DES-encrypted with DES.KEY before storage, while
                // mobile and realname are stored as plain text.
                ContentValues values = new ContentValues();
                try {
                    String id1 = DES.encryptDES("" + user_id, DES.KEY);
                    String name = DES.encryptDES("" + username1, DES.KEY);
                    String mm1 = DES.encryptDES("" + mm, DES.KEY);
                    String serial = DES.encryptDES( serialNumber, DES.KEY);
                    values.put("_id", id1);
                    values.put("_username", name);
                    values.put("_serial", serial);
                    values.put("_mm", mm1);values.put("_mobile", phone);values.put("_realname", realname);
                } catch (Exception e) {e.printStackTrace();}
                // The insert result is a row id, and only a positive value goes on to the update
                // below.
                long insert = DbOperator.getInstance().insertData("user_info", values);
                if (insert > 0) {
                    UserBean userBean1 = new UserBean();
                    userBean1.setId(user_id);
                    userBean1.setUsername(username1);
                    userBean1.setMm(mm);
                    userBean1.setSerial_number(serialNumber);
                    userBean1.setRealname(realname);
                    userBean1.setMobile(phone);
                    // Updates the stored row for this numeric user_id with the plain values.
                    // parseInt throws if the id is not a decimal integer.
                    DbOperator.getInstance().update(Integer.parseInt(user_id),userBean1);
                }

                Gson myGs = new Gson();
                String s = myGs.toJson(map);
                params.add(new BasicNameValuePair("data",s));
                MyHttpClient mHttp = new MyHttpClient();
                final String result = mHttp.posts(params, builder.toString());
                try {
                    JSONObject object = new JSONObject(result);
                    final String status = object.getString("status");
                    // Status "1" closes the progress dialog, shows success and finishes the
                    // activity; any other status closes the dialog and shows failure.
                    if (status.equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                ToastUtils.showToast(Activation_Activity_Xiangqin.this,"完善资料成功");
                                Activation_Activity_Xiangqin.this.finish();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                ToastUtils.showToast(Activation_Activity_Xiangqin.this,"资料完善失败");
                            }
                        });
                    }
                } catch (JSONException e) {
                    ToastUtils.showLongToast(Activation_Activity_Xiangqin.this,e.toString());
                    e.printStackTrace();
                    Log.e("aaaaaaaaaaaaaaa===", e.toString());
                }
            }
        });
        mThread.start();
    }
    //================================================时间日期================================================

    private TimeSelector timeSelector;
     /**
      * fmtDate and dateAndTime are created with the instance, before onCreate, and turn the
      * calendar time into an eight-digit yyyyMMdd number.
      */
     DateFormat fmtDate = new SimpleDateFormat("yyyyMMdd");
    Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
    /**
     * Today's date as an eight-digit yyyyMMdd integer, sent as the timestamp and hashed into md5,
     * so every request from this screen carries the same value.
     */
    private  int updataDate;

    /**
     * Builds a year-month picker ranging from a fixed start date up to the current moment, which
     * writes the choice to registration_year.
     */
    private void initTime() {
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String format =  formatter.format(new Date(System.currentTimeMillis()));
        timeSelector = new TimeSelector(Activation_Activity_Xiangqin.this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                // The picker's result is parsed as yyyy-MM, formatted with the full pattern, and
                // cut to its first seven characters, so the label always has the form yyyy-MM.
                Date parse = DateUtils.parse(time, "yyyy-MM");
                String formatDate =  formatter.format(parse);
                registration_year.setText("" + formatDate.substring(0,7));
            }
        }, "1949-01-01", format);
        // Only year and month are shown, and setIsLoop(false) stops the wheels from wrapping
        // around at their ends.
        timeSelector.setMode(TimeSelector.MODE.YM);//只显示 年月
        timeSelector.setIsLoop(false);
    }
    /**
     * Opens a two-level province and city picker preselected on the current sheng and shi.
     */
    private void showPickerView() {// 弹出选择器
        int  option1= 0;
        // Finds the index of the stored province name; the last match wins, and when nothing
        // matches the index stays 0.
        for (int i = 0; i <options1Items.size(); i++) {
            if(options1Items.get(i).getPickerViewText().equals(sheng)){
                option1=i ;
            }
        }
        int option2=0;
        // Searches only the cities of the chosen province, falling back to the first city when shi
        // is not found.
        for (int j = 0; j <options2Items.get(option1).size(); j++) {
            if(options2Items.get(option1).get(j).equals(shi)){
                option2=j ;
            }
        }
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText()
                        + "-" + options2Items.get(options1).get(option2);
                // The chosen names replace sheng and shi, and setHttp sends them on submit.
                sheng=options1Items.get(options1).getPickerViewText();
                shi=options2Items.get(options1).get(option2);
                registration_address.setText(tx);
            }
        })  .setTitleText("")//标题
                .setDividerColor(Color.WHITE)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(22)
                .setOutSideCancelable(false)//点击外部是否消失
                .setSubmitColor(Color.BLACK)//确定按钮文字颜色
                .setCancelColor(Color.BLACK)//取消按钮文字颜色
                .setSelectOptions(option1,option2,0)
                .build();
        // Only the province and city lists are given to the picker, so it shows two levels.
        pvOptions.setPicker(options1Items, options2Items);//二级选择器
        pvOptions.show();
    }

    /**
     * Reads province_data.json from assets and fills options1Items with provinces and
     * options2Items with each province's city names in the same order.
     */
    private void initJsonData() {//解析数据
        String JsonData = JsonFileReader.getJson(this, "province_data.json");//获取assets目录下的json文件数据
        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         *
         * 注意：如果是添加的JavaBean实体，则实体类需要实现 IPickerViewData 接口，
         * PickerView会通过getPickerViewText方法获取字符串显示出来。
         */
        options1Items = jsonBean;

        for (int i=0;i<jsonBean.size();i++){//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c=0; c<jsonBean.get(i).getCityList().size(); c++){//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市

                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        ||jsonBean.get(i).getCityList().get(c).getArea().size()==0) {
                    // A city without area data gets one empty entry so its area list is never
                    // empty.
                    City_AreaList.add("");
                }else {

                    for (int d=0; d < jsonBean.get(i).getCityList().get(c).getArea().size(); d++) {//该城市对应地区所有数据
                        String AreaName = jsonBean.get(i).getCityList().get(c).getArea().get(d);

                        City_AreaList.add(AreaName);//添加该城市所有地区数据
                    }
                }
                // The per-province area lists are built here but are not added to any field; the
                // picker only uses the two city levels.
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(CityList);
        }


    }

    /**
     * Converts each element of the JSON array into a JsonBean with Gson. On a parse error it
     * prints the exception and returns the items converted so far, which may be none.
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
     * Caches a row's TextView in the view's tag so recycled rows skip findViewById.
     */
    private static class MyViewHolder {
        private TextView name;
    }
    /**
     * Countdown for the dialog from showPop. It overrides dispatchMessage, so it runs for every
     * message sent to this handler.
     */
    Handler handlerMes = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Each tick takes one second off LookTime. While time remains it passes 1 to
            // setEnabled, reschedules itself and shows the seconds left.
            LookTime=LookTime-1;
            if (LookTime > 0) {
                mDialogTime.setEnabled(1);
                handlerMes.sendEmptyMessageDelayed(0, 1000);
                TextView btn =(TextView) mDialogTime.findViewById(R.id.common_dialog_cancle) ;
                btn.setText(LookTime + "秒");
            }else{
                // When LookTime reaches zero the button reads "同意", setEnabled receives 2, and no
                // further tick is scheduled.
                TextView btn =(TextView) mDialogTime.findViewById(R.id.common_dialog_cancle) ;
                btn.setText("同意");
                mDialogTime.setEnabled(2);
            }
        }
    };
    /**
     * LookTime starts at 30 for the dialog countdown; mCount starts at 60 for the code-button
     * countdown and is reset to 60 when that countdown ends.
     */
    private int LookTime=30;
    private int mCount=60;


    /**
     * Code-button countdown: each tick lowers mCount, keeps the button disabled, shows the
     * remaining seconds and reschedules itself one second later.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            mCount=mCount-1;
            if (mCount > 0) {
                mTvGetCode.setEnabled(false);//按钮禁用
                handler.sendEmptyMessageDelayed(0, 1000);
                // The first tick, one second after a successful request, shows "59秒"; sixty ticks
                // later mCount hits zero.
                mTvGetCode.setText(mCount + "秒");
            }else{
                mTvGetCode .setText("获取验证码");
                // Resets the count and re-enables the button so the user can request a new code.
                mCount = 60;
                mTvGetCode.setEnabled(true);
            }
        }
    };

    /**
     * Checks the typed phone number, then starts the behaviour check screen. The code request is
     * sent only after that screen reports success.
     */
    private void requestDataCode() {//获取验证码
        String mobile = registration_phone.getText().toString().trim();
        if (StringUtil.isEmptys(mobile)){
            ToastUtils.showLongToast(this, "请输入手机号");
            return;
        }  if (!StringUtil.isNotMobileNO(mobile)){
            // This toast appears when StringUtil.isNotMobileNO returns false, so that call must
            // return true for a number to be accepted.
            ToastUtils.showLongToast(this, "手机号格式错误");
            return;
        }

        //行为验证
        startActivityForResult(new Intent(this, VeriftyActivity.class), 1001);
    }

    /**
     * Both the request code and the result code must be 1001 before a code is sent, so a cancelled
     * or failed check sends nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == 1001) {
            // The phone field is read again here, so an edit made during the check changes the
            // number that is sent.
            initCode(registration_phone.getText().toString().trim());//发送验证码  验证行为验证--成功//获取验证码
        }

    }

    /**
     * Builds commonAdapter1 over mdatasss and a modal ListPopupWindow that uses it. Picking an
     * entry sets the title label and user_level_id the same way selectDoctor_zc does.
     */
    private void initSpinner1(){
        commonAdapter1 = new CommonAdapter<YiShengBean>(Activation_Activity_Xiangqin.this,mdatasss,R.layout.act_transaction_item) {
            @Override
            public void convert(ViewHolder holder, YiShengBean item, int position) {
                holder.setText(R.id.spinner_item,mdatasss.get(position).getName());
            }
        };
        //下拉
        mPopup1 = new ListPopupWindow(this);
        mPopup1.setPromptPosition(ListPopupWindow.POSITION_PROMPT_BELOW);
        mPopup1.setForceIgnoreOutsideTouch(false);
        mPopup1.setModal(true);
        mPopup1.setBackgroundDrawable(new BitmapDrawable());
        mPopup1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams wlBackgrounds = Activation_Activity_Xiangqin.this.getWindow().getAttributes();
                wlBackgrounds.alpha =  1.0f;//当前activity透明度
                Activation_Activity_Xiangqin.this.getWindow().setAttributes(wlBackgrounds);
                mPopup1.dismiss();
            }
        });
        mPopup1.setAdapter(commonAdapter1);
        // Dismisses first, restores full opacity and then copies the chosen entry's name and
        // number.
        mPopup1.setOnItemClickListener((parent,view,position,id)->{
            mPopup1.dismiss();
            WindowManager.LayoutParams wlBackgrounds = Activation_Activity_Xiangqin.this.getWindow().getAttributes();
            wlBackgrounds.alpha =  1.0f;//当前activity透明度
            Activation_Activity_Xiangqin.this.getWindow().setAttributes(wlBackgrounds);
            final String msg =mdatasss.get(position).getName();
            registration_yishengjibie.setText(msg);
            user_level_id=mdatasss.get(position).getNumber();
        });
    }
    /**
     * Opens a multi-choice dialog of departments and writes the checked names to registration_ks;
     * it does nothing until initData has loaded at least one department.
     */
    private void getKs(View v) {
        InputMethodManager imm = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager. HIDE_NOT_ALWAYS);
        if (mdatas.size()==0)return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);//定义一个AlertDialog.Builder对象
        builder.setTitle("请选择科室"); //设置标题
        // Built once for each dialog, so the names are appended only for the confirm in which the
        // dialog closes.
        final StringBuffer sb = new StringBuffer(mdatas.size()); //设置一个StringBiffer对象必须为final
        final String[] hobbies = new String[mdatas.size()]; //定义一个字符串，存放多个选择框的内容
        for (int i = 0; i < mdatas.size(); i++) {
            hobbies[i] = mdatas.get(i).getZcname();
        }
        // Each checkbox starts from the entry's is_checked flag, so earlier choices are checked
        // again when the dialog reopens.
        final boolean[] boo = new boolean[mdatas.size()];
        for (int i = 0; i < mdatas.size(); i++) {
            boo[i] = mdatas.get(i).is_checked();
        }
        builder.setMultiChoiceItems(hobbies, boo, new DialogInterface.OnMultiChoiceClickListener() {
            // 设置多个选项被点击的监听器
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // Each tap updates both the local array and the KsBean at once, so a change made
                // before pressing cancel is still kept in mdatas.
                boo[which] = isChecked;//将改变后的值返回boo数组中 对应每个选择项
                mdatas.get(which).setIs_checked(isChecked);
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {//设置按钮的名称和点击事件
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Every checked name is followed by a bar; checking the second and fourth entries
                // gives "name2|name4|" with a trailing bar.
                for (int i = 0; i < boo.length; i++) {
                    if (boo[i]) {
                        mdatas.get(i).setIs_checked(true);
                        sb.append(hobbies[i]+"|");
                    }
                }
                registration_ks.setText(sb.toString());//设置输入框的文本内容为 StringBuffer的内容
            }
        });
        builder.setNegativeButton("取消", null);
        //禁止点击外部或返回键取消对话框
        builder.setCancelable(false);
        // setCancelable(false) means only the confirm or cancel button can close this dialog.
        builder.create().show();//创建AlertDialog对象 并且显示对话框
    }
}
