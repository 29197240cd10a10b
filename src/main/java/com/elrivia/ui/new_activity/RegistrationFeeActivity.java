/*
 * Runs a new-user registration screen where the user enters name, phone, profession, employer and
 * a province-city address, asks for an SMS code, then submits. Asking for a code first opens
 * VeriftyActivity for a result, and only result code 1001 makes initCode post the phone number.
 * That request is signed with a date timestamp, a random string and an MD5 signature, all fixed
 * once in onCreate, and it stores the mobile number and code the server sends back. Submitting
 * compares the typed phone and code with those stored values before setHttp posts the form. On
 * success the issued username and password appear in a popup whose button opens LoginActivityV2
 * with them.
 */
package com.elrivia.ui.new_activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.elrivia.comm.FileHelper;
import com.elrivia.ui.LoginActivity;
import com.elrivia.ui.LoginActivityV2;
import com.elrivia.ui.R;
import com.elrivia.ui.account.CommonDialog;
import com.elrivia.ui.pickerviewdemo.JsonBean;
import com.elrivia.ui.pickerviewdemo.JsonFileReader;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.elrivia.view.CommonDialogtwo;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册充值界面
 */
public class RegistrationFeeActivity extends com.elrivia.ui.BaseActivity {
    private ImageView zc_img_left;
    private LinearLayout go_login;
    private EditText registration_name,registration_phone,registration_code,
            registration_zhiye,registration_danwei;
    private TextView mTvGetCode;
    private CommonDialogtwo mDialogTime;
    private CustomPopWindow popupWindow;
    /**
     * Province beans and, at the same index, that province's city names; the picker and the
     * selection callback rely on both lists having one entry per province in the same order.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>(); //省
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();//市
    private TextView registration_address;
    private TextView determine_recharge;
    private DialogProgress progressDialog;
    /**
     * Phone number and SMS code returned by the server in initCode; submitting is refused until
     * both are set, and they must then equal the typed phone and code.
     */
    private String mobile,duanxing;
    /**
     * yyyyMMdd gives an eight-digit string, year first, so the parsed int always has eight digits.
     */
    DateFormat fmtDate = new SimpleDateFormat("yyyyMMdd");
    Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
    /**
     * Province and city names last chosen in the picker; they preselect the picker on its next
     * opening and are sent as sheng and shi in the registration data.
     */
    private String sheng,shi;
    private int updataDate;
    /**
     * Request credentials made once per activity instance and shared by the SMS request and the
     * registration request.
     */
    private String random,md5;
    /**
     * Overwritten with the server-issued username and password after a successful registration,
     * then shown in the popup and passed to the login screen.
     */
    private String account="123456";
    private String pwd="123456";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_registration_fee);
        // The current date as an int, sent as the timestamp; it is also part of the signed string,
        // so timestamp, randomstr and signature stay consistent only because all three are
        // computed together here.
        updataDate = Integer.parseInt(fmtDate.format(dateAndTime
                .getTime()));
        random = FileHelper.getRandomString(8);
        // Signature is the MD5 of the date and the random string joined by '|' inside fixed text
        // at both ends.
        md5 = FileHelper.toMD5("#APP_SECRET_PLACEHOLDER|"+updataDate +"|"+random+"|APP_SECRET_PLACEHOLDER#");
        initView();
    }
    @Override
    public void onDestroy() {
        // Removes pending countdown ticks so neither handler touches views after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        handlerMes.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    //计时器Dialog
    private int LookTime = 30;
    /**
     * Each tick lowers LookTime and re-posts itself one second later while it stays above zero,
     * showing the seconds left on the dialog's left button; at zero the button shows the agree
     * text and the dialog gets enabled mode 2. It needs mDialogTime to exist, which showPop
     * ensures before the first post.
     */
    Handler handlerMes = new Handler() {
        public void dispatchMessage(Message msg) {
            LookTime--;
            if (LookTime > 0) {
                mDialogTime.setEnabled(1);
                handlerMes.sendEmptyMessageDelayed(0, 1000);
                TextView tvOk = (TextView)mDialogTime.findViewById(R.id.common_dialog_cancle);
                tvOk.setText(LookTime + "秒");
            } else {
                TextView tvOk = (TextView)mDialogTime.findViewById(R.id.common_dialog_cancle);
                tvOk.setText("同意");
                mDialogTime.setEnabled(2);
            }
        }
    };
    /**
     * Builds the dialog, where both buttons only dismiss it, then starts handlerMes's one-second
     * ticks.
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
            public void onRightBtnClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        mDialogTime.show();
        handlerMes.sendEmptyMessageDelayed(0, 1000);
    }
    /**
     * Binds the fields and routes all clicks through one Click listener. The title and back views
     * use ids from the publicframework module. The province and city data are loaded here so the
     * picker can open at once.
     */
    private void initView() {
        registration_danwei=(EditText)findViewById(R.id.registration_danwei);
        Click mListener=new Click();
        registration_address=(TextView)findViewById(R.id.registration_address);
        registration_address.setOnClickListener(mListener);
        go_login=(LinearLayout)findViewById(R.id.go_login);
        TextView tvTitle=(TextView)findViewById(com.calvono.publicframework.R.id.txt_title);
        tvTitle.setText("新用户注册");
        zc_img_left=(ImageView)findViewById(com.calvono.publicframework.R.id.img_left);
        zc_img_left.setVisibility(View.VISIBLE);
        zc_img_left.setOnClickListener(mListener);
        go_login.setOnClickListener(mListener);
        determine_recharge=(TextView)findViewById(R.id.determine_recharge);
        determine_recharge.setOnClickListener(mListener);
        registration_phone=(EditText)findViewById(R.id.registration_phone);
        mTvGetCode=(TextView)findViewById(R.id.mTvGetCode);
        mTvGetCode.setOnClickListener(mListener);
        registration_name=(EditText)findViewById(R.id.registration_name);
        registration_code=(EditText)findViewById(R.id.registration_code);
        registration_zhiye=(EditText)findViewById(R.id.registration_zhiye);
        initJsonData();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is both the request code used by requestDataCode and the result code that must come
        // back for the SMS request to go out; any other result sends nothing.
        switch (requestCode){
            case 1001:
                if (resultCode==1001){
                    // The progress dialog created here is dismissed by initCode, either on the
                    // no-network path or once the response arrives.
                    progressDialog = new DialogProgress(this);
                    progressDialog.show();
                    initCode(registration_phone.getText().toString().trim());
                }
                break;
        }
    }
    ///手机号家验证码
    private void requestDataCode(){
        // Checks emptiness first, then format; a true result from isNotMobileNO is the branch that
        // moves on to verification.
        String mobile=registration_phone.getText().toString().trim();
        if (StringUtil.isEmptys(mobile)){
            ToastUtils.showToast(this,"请输入手机号");
        }else {
            if (StringUtil.isNotMobileNO(mobile)){
                startActivityForResult(new Intent(RegistrationFeeActivity.this,VeriftyActivity.class),1001);
            }else {
                ToastUtils.showToast(this,"手机号格式错误");
            }
        }
    }
    private int mCount = 60;
    /**
     * Resend countdown: each tick lowers mCount, keeps the button disabled and shows the seconds
     * left. The first tick shows 59; after about 60 seconds the text is restored, mCount goes back
     * to 60 and the button is enabled again.
     */
    Handler handler = new Handler() {
        public void dispatchMessage(Message msg) {
            mCount--;
            if (mCount > 0) {
                mTvGetCode.setEnabled(false);
                handler.sendEmptyMessageDelayed(0, 1000);
                mTvGetCode.setText(mCount + "秒");
            } else {
                mTvGetCode.setText("获取验证码");
                mCount = 60;
                mTvGetCode.setEnabled(true);
            }
        }
    };
    private void initCode(final String mobile){
        final String url="https://www.api-host.example/api/Senddx.php?";
        // The network check runs on the calling thread, so its toast and the dismiss happen there
        // before any worker thread starts.
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showToast(this, "请连接网络!");
            progressDialog.dismiss();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Form fields for the SMS request; timestamp, randomstr and signature reuse the
                // values fixed in onCreate.
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("mobile",""+mobile));
                params.add(new BasicNameValuePair("timestamp",""+updataDate));
                params.add(new BasicNameValuePair("randomstr",""+random));
                params.add(new BasicNameValuePair("signature",""+md5));
                MyHttpClient client = new MyHttpClient();
                String response = client.posts(params,url.toString());
                // The dialog is dismissed from the worker thread before parsing, whatever the
                // response holds.
                progressDialog.dismiss();
                try{
                    org.json.JSONObject object=new org.json.JSONObject(response);
                    final String status=object.getString("status");
                    final String msg=object.getString("msg");
                    // Status 110 shows the server's msg on the UI thread but does not stop the
                    // parsing below.
                    if (status.equals("110")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(RegistrationFeeActivity.this,msg);

                            }
                        });

                    }
                    // dataList is a JSON object sent as a string, and its mobile and code are kept
                    // for the submit check. Any missing key throws JSONException, leaving the
                    // previous values and the countdown untouched.
                    final String list=object.getString("dataList");
                    org.json.JSONObject obj=new org.json.JSONObject(list);
                     RegistrationFeeActivity.this.mobile=obj.getString("mobile");
                     duanxing=obj.getString("code");
                    // Only status 1 starts the resend countdown; posting from this thread works
                    // because the Handler was created on the main thread and runs there.
                    if (status.equals("1")){
                        handler.sendEmptyMessageDelayed(0, 1000);
                        Log.e("获取验证码","ok");
                    }else {
                        Log.e("获取验证码","不ok");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("aaaaaaaaaaaaaaa===",e.toString());

                }
            }
        }).start();
    }
    /**
     * Builds options2Items as one city-name list per province, in bean order, so index i in
     * options1Items and options2Items names the same province.
     */
    private void initJsonData() {//解析数据
                /**
                 * 注意：assets 目录下的Json文件仅供参考，实际使用可自行替换文件
                 * 关键逻辑在于循环体
                 * */
                //  获取Json数据
                String JsonData = JsonFileReader.getJson(this, "province_data.json");
                ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体
                  /**
                   * 添加省份数据
                   * 注意：如果是添加的JavaBean实体，则实体类需要实现 IPickerViewData 接口，
                   * PickerView会通过getPickerViewText方法获取字符串显示出来。
                   */
                options1Items = jsonBean;
                for (int i=0;i<jsonBean.size();i++){//遍历省份
                    ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
                    ArrayList<ArrayList<String>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）
                    for (int c=0; c<jsonBean.get(i).getCityList().size(); c++){//遍历该省份的所有城市
                        String CityName = jsonBean.get(i).getCityList().get(c).getName();
                        cityList.add(CityName);//添加城市
                        ArrayList<String> city_AreaList = new ArrayList<>();//该城市的所有地区列表
                        //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                        if (jsonBean.get(i).getCityList().get(c).getArea() == null
                                ||jsonBean.get(i).getCityList().get(c).getArea().size()==0) {
                            city_AreaList.add("");
                        }else {
                            for (int d = 0; d < jsonBean.get(i).getCityList().get(c).getArea().size(); d++) {//该城市对应地区所有数据
                                String AreaName = jsonBean.get(i).getCityList().get(c).getArea().get(d);
                                city_AreaList.add(AreaName);//添加该城市所有地区数据
                            }
                        }
                        province_AreaList.add(city_AreaList);//添加该省所有地区数据
                    }
                    /**
                     * 添加城市数据
                     */
                    options2Items.add(cityList);
                }

    }
    /**
     * Each array element is turned into a JsonBean through Gson. If parsing fails partway, the
     * beans parsed so far are returned; input that is not an array gives an empty list.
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
    private void showPickerView() {// 弹出选择器
        // Finds the indices of the previous choice so the picker opens there. With nothing picked
        // yet, or a name not found, both stay 0 and the first province and city are selected; if
        // names repeat, the last match wins.
        int a=0,b=0;
        for (int i=0;i<options1Items.size();i++){
            if (options1Items.get(i).getPickerViewText().equals(sheng)){
                a=i;
            }
        }
        // Searches only the cities of the province found above, so b is a valid index within
        // province a.
        for (int i=0;i<options2Items.get(a).size();i++){
            if (options2Items.get(a).get(i).equals(shi)){
                b=i;
            }
        }
        // A selection writes "province-city" into the address field and remembers both names for
        // the next opening and for the submit data; the third-level index is ignored.
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {//条件选择器初始化
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText()
                        + "-" +options2Items.get(options1).get(option2);
                sheng=options1Items.get(options1).getPickerViewText();
                shi=options2Items.get(options1).get(option2);
                registration_address.setText(tx);
            }
        }).setTitleText("").setDividerColor(Color.WHITE)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(22)
                .setOutSideCancelable(false)
                .setSubmitColor(Color.BLACK)
                .setSelectOptions(a,b,0)
                .setCancelColor(Color.BLACK)
                .build();
        // Two levels only: provinces, and each province's cities.
        pvOptions.setPicker(options1Items, options2Items);//二级选择器
        pvOptions.show();
    }
    private void setHttp(){
        final String yy="https://www.api-host.example/api/Reg.php?";//注册
        final String name=registration_name.getText().toString();
        final String tel=registration_phone.getText().toString();
        final String yzm=registration_code.getText().toString();
        final String zhiye=registration_zhiye.getText().toString();
        final String danwei=registration_danwei.getText().toString();
        // The typed phone and code must equal what the last successful code request returned;
        // otherwise the matching toast appears and the progress dialog closes. The click handler
        // has already checked that both stored values are non-empty.
        if (mobile.equals(tel)){
            if (duanxing.equals(yzm)){
                if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
                    ToastUtils.showToast(this, "请连接网络!");
                    progressDialog.dismiss();
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        // The signing values go as separate form fields, while the user's entries
                        // go as one JSON object in "data" with the keys realname, mobile, code,
                        // zhiye, dwname, sheng and shi.
                        params.add(new BasicNameValuePair("timestamp", String.valueOf(updataDate)));
                        params.add(new BasicNameValuePair("randomstr",random));
                        params.add(new BasicNameValuePair("signature",md5));
                        Map<String,String> map=new HashMap<>();
                        map.put("realname", name);
                        map.put("mobile", tel);
                        map.put("code", yzm);
                        map.put("zhiye", zhiye);
                        map.put("dwname", danwei);
                        map.put("sheng", sheng);
                        map.put("shi", shi);
                        Gson gson = new Gson();
                        String json=gson.toJson(map);
                        params.add(new BasicNameValuePair("data", json));
                        MyHttpClient client = new MyHttpClient();
                        String response = client.posts(params, yy.toString());
                        progressDialog.dismiss();
                        try{
                            org.json.JSONObject object=new org.json.JSONObject(response);
                            final String msg=object.getString("msg");
                            // Success is recognised only by this exact message text. dataList then
                            // holds the new username and pwd, stored in fields before initDialog
                            // reads them on the UI thread.
                            if (msg.equals("注册成功")){
                                final String list=object.getString("dataList");
                                org.json.JSONObject obj=new org.json.JSONObject(list);
                                account=obj.getString("username");
                                pwd=obj.getString("pwd");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        initDialog();
                                    }
                                });
                            }else {
                                ToastUtils.showToast(RegistrationFeeActivity.this,msg);
                            }

                        } catch (JSONException e) {
                            ToastUtils.showToast(RegistrationFeeActivity.this,e.toString());
                            e.printStackTrace();
                            Log.e("aaaaaaaaaaaaaaa===",e.toString());

                        }
                    }
                }).start();
            }else {
                ToastUtils.showToast(this,"验证码错误");
                progressDialog.dismiss();
            }
        }else {
            ToastUtils.showToast(this,"手机号与验证码不匹配");
            progressDialog.dismiss();
        }

    }
    /**
     * 提示
     */
    private void initDialog(){
        // Shows the issued account and password in a popup that outside touches cannot close; the
        // activity window is dimmed to 0.7 alpha until OK is pressed.
        View contentView = LayoutInflater.from(this).inflate(R.layout.jb, null);
        final TextView ysbxhd = (TextView) contentView.findViewById(R.id.ysbxh_d);
        final TextView mmd=(TextView)contentView.findViewById(R.id.mm_d);
        final TextView ok_ok=(TextView)contentView.findViewById(R.id.ok_ok);
        ysbxhd.setText("医师宝账号："+account);
        mmd.setText("密码："+pwd);
        final WindowManager.LayoutParams wlBackground = getWindow().getAttributes();
        wlBackground.alpha = 0.7f;
        getWindow().setAttributes(wlBackground);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // 创建PopupWindow对象
        popupWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .enableOutsideTouchableDissmiss(false)
                .create();
        //处理popWindow 显示内容
        ok_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores full alpha, closes the popup, opens login with the credentials as the
                // extras ysbxh and mm, then finishes this screen.
                wlBackground.alpha = 1f;
                getWindow().setAttributes(wlBackground);
                popupWindow.dissmiss();
                Intent intent=new Intent(RegistrationFeeActivity.this,LoginActivityV2.class);
                intent.putExtra("ysbxh",account);
                intent.putExtra("mm",pwd);
                startActivity(intent);
                finish();
            }
        });
        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);

    }
    /**
     * One listener for all clickable views, told apart by identity. Back and go-to-login both only
     * hide the keyboard and close the screen.
     */
    private class Click implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == zc_img_left) {
                setDismiss(v);
                finish();
            }else if (v==go_login){
                setDismiss(v);
                finish();
            }else if (v==registration_address){
                setDismiss(v);
                showPickerView();
            }else if (v==determine_recharge){
                // Fields are checked in this order, and only the first empty one is reported.
                if (StringUtil.isEmpty(registration_name.getText().toString())){
                    ToastUtils.showToast(RegistrationFeeActivity.this,"请填写姓名");
                }else if (StringUtil.isEmpty(registration_phone.getText().toString())){
                    ToastUtils.showToast(RegistrationFeeActivity.this,"请填写手机号");
                }else if (StringUtil.isEmpty(registration_code.getText().toString())){
                    ToastUtils.showToast(RegistrationFeeActivity.this,"请填写验证码");
                }else if (StringUtil.isEmpty(registration_address.getText().toString())){
                    ToastUtils.showLongToast(RegistrationFeeActivity.this,"请选择省市区");
                }else if (StringUtil.isEmpty(registration_zhiye.getText().toString())){
                    ToastUtils.showToast(RegistrationFeeActivity.this,"请填写职业");
                }else if (StringUtil.isEmpty(registration_danwei.getText().toString())){
                    ToastUtils.showToast(RegistrationFeeActivity.this,"请填写单位名称");
                }else {
                    progressDialog = new DialogProgress(RegistrationFeeActivity.this);
                    progressDialog.show();
                    // setHttp is called only after a code request has stored mobile and duanxing
                    // that are non-null, non-empty and not the text "null"; otherwise the dialog
                    // is closed at once.
                    if (mobile!=null&&!"".equals(mobile)&&((!"null".equals(mobile)&&duanxing!=null))&&!"".equals(duanxing)&&!"null".equals(duanxing)){
                        setHttp();
                    }else {
                        ToastUtils.showToast(RegistrationFeeActivity.this,"请输入正确的手机号与验证码");
                        progressDialog.dismiss();
                    }

                }
            }else if (v==mTvGetCode){
                setDismiss(v);
                requestDataCode();
            }
        }

    }
    /**
     * Hides the soft keyboard using the window token of the clicked view.
     */
    private void setDismiss(View v){
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
