/*
 * Shows the signed-in user's account centre and routes each row to another screen. Account and
 * login data come from the local database in onCreate, and the timestamp, random string and
 * signature are built there once. Every request reuses those values. Background threads query the
 * server for profile, membership status and update settings, then write the results to fields and
 * to views on the UI thread. The avatar path runs from a selector dialog to the camera or gallery,
 * through a 360×360 crop into tempFile, to a saved JPEG that is uploaded and then registered with
 * the server. The update path compares version codes, asks for storage permissions, and installs a
 * reused or newly downloaded APK only if its signatures match this app's.
 */
package com.elrivia.ui.setting;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.elrivia.bean.UserBean;
import com.elrivia.comm.FileHelper;
import com.elrivia.comm.TextUtil;
import com.elrivia.database.DbOperator;
import com.elrivia.net.NetUtil;
import com.elrivia.ui.BaseActivity;
import com.elrivia.ui.R;
import com.elrivia.ui.SystemUpdate;
import com.elrivia.ui.account.CommonDialog;
import com.elrivia.ui.account.ModifyLoginPwd;
import com.elrivia.ui.account.TransactionQueryActivity;
import com.elrivia.ui.dialog.AnySelectorDialog;
import com.elrivia.ui.dianzi.DianZiActivity;
import com.elrivia.ui.download.DownloadManager;
import com.elrivia.ui.fcpermission.FcPermissions;
import com.elrivia.ui.fcpermission.impl.FcPermissionsCallbacks;
import com.elrivia.ui.new_activity.ApplypersonalActivity;
import com.elrivia.ui.new_activity.MyIntegralActivity;
import com.elrivia.ui.new_activity.ToRenewActivity;
import com.elrivia.ui.new_activity.XuqiuYijianActivity;
import com.elrivia.ui.office.OfficeActivity;
import com.elrivia.ui.paycode.PayCodeActivity;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.PreferencesUtil;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.byme.DialogUtils;
import com.elrivia.utils.logutils.LogUtils;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.NoDoubleClickUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.elrivia.view.Activation_Activity;
import com.elrivia.view.GiveMoney;
import com.calvono.publicframework.activity.DrugManagerActivity;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 用户中心
 */
public class UserInfoActivity extends BaseActivity implements
        FcPermissionsCallbacks {
    /**
     * Clickable rows bound in initiaView; the shared Click listener tells them apart by reference,
     * so each row must be assigned here before the listener is attached.
     */
    private LinearLayout liner_gengxin, liner_phone, linner_skm, liner_xuqiujianyi, liner_dianzi, liner_my_jifen, liner_statement_icon, liner_login_pwd, liner_expert, liner_ylbg, liner_drug;
    /**
     * One Bundle is reused for the GiveMoney and ToRenewActivity screens; the same keys are
     * overwritten on each use, so it only ever holds the latest values.
     */
    private Bundle bundle = new Bundle();
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    public static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 相机
    public static final int PHOTO_REQUEST_GALLERY = 2;// 相册
    public static final int PHOTO_REQUEST_CUT = 3;// 结果
    /**
     * Last image URI returned by the gallery; a later pick that returns no data leaves the earlier
     * URI in place.
     */
    private Uri mUri = null;
    private ImageView img_photo;
    private TextView mine_name, xufei, term_of_validity;
    private UserBean userBean;
    /**
     * points holds the "integral" value from initUserData and is forwarded to the points and drug
     * screens; it stays null until that request has returned.
     */
    private String account_txt, pwd, points;
    /**
     * Row read from the local login table; index 1 is used as the account name and index 2 as the
     * password.
     */
    private List<String> loginInfo;
    /**
     * Output file for the camera and the crop; it is named from the time the activity object is
     * built, replaced by startPhotoZoom, and saved in onSaveInstanceState so the path survives
     * recreation while another app is in front.
     */
    private File tempFile = new File(Environment.getExternalStorageDirectory(),
            getPhotoFileName());
    /**
     * Download progress dialog used only by requestLoad; getMemberInfo and uploadPic declare their
     * own local dialogs under the same name, which hide this field inside those methods.
     */
    private ProgressDialog progressDialog;
    private org.xutils.common.Callback.Cancelable cancelable;
    /**
     * APK download location taken from the "apk_path" field by setNewXia and read later in
     * onPermissionsGranted.
     */
    String url;
    /**
     * Installed version code, filled by setNewXia and shown in the update dialog.
     */
    private int version;
    private String deviceId;
    /**
     * Server version as a string; it is parsed with Integer.parseInt for the comparison and also
     * forms part of the APK file name.
     */
    String versionCode;
    /**
     * timestamp, random and md5 are set once per onCreate and sent unchanged with every request
     * this screen makes.
     */
    private String timestamp;
    private String random;
    private String md5;
    private String username;
    private String etime;
    private String realname;
    private String dwname;
    /**
     * head is a server-relative avatar path; the handler prefixes it with the host before loading
     * it.
     */
    private String tips, head;
    /**
     * Server "msg" text from the status query, shown by showMessage and showMessages.
     */
    private String messages;
    private String user_id;
    /**
     * Label that shows how many days have passed since the membership expired; getMemberInfo shows
     * or hides it.
     */
    private TextView tv_ygq;
    /**
     * panduan is set to "3" when the avatar is tapped, and onActivityResult uses it to choose
     * between cropping and saving directly; it is kept across recreation.
     */
    private String mobile, userimg, panduan;

    /**
     * Restores the state the camera round-trip depends on, loads stored credentials, builds the
     * request signature, binds views, and starts the first profile request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Another app may be in front long enough for this activity to be recreated, so the crop
        // flag and the exact tempFile path are restored; without this, a fresh tempFile would get
        // a new timestamped name and miss the photo the camera wrote.
        if (savedInstanceState != null) {
            panduan = savedInstanceState.getString("panduan");
            String tempPath = savedInstanceState.getString("tempFile");
            if (tempPath != null) {
                tempFile = new File(tempPath);
            }
        }
        setContentView(R.layout.user_info_activity1);
        setTitle();
        mTvForTitle.setText("用户中心");
        tv_ygq = findViewById(R.id.tv_ygq);
        // userBean is read before the signature and the views are set up, and its id is turned
        // into a string for the activation screen.
        userBean = DbOperator.getInstance().selectUserInfo();
        user_id = "" + userBean.getId();
        deviceId = FileHelper.getImieStatus(this);
        loginInfo = DbOperator.getInstance().selectLoginInfo();
        account_txt = loginInfo.get(1);
        pwd = loginInfo.get(2);
        // The signature is the MD5 of the timestamp and an 8-character random string joined by "|"
        // between fixed markers; it is sent as "signature" together with "timestamp" and
        // "randomstr", so all three must stay in step.
        random = FileHelper.getRandomString(8);
        timestamp = FileHelper.getTimestamp(this);
        md5 = FileHelper.toMD5("#YOUR_APP_SECRET|" + timestamp + "|" + random + "|YOUR_APP_SECRET#");
        Log.e("user_id", "==" + user_id);
        // Views must be bound before getMemberInfo, because its callback writes to tv_ygq and
        // term_of_validity.
        initiaView();
        //加载用户信息
        getMemberInfo(1);
        // EventBus rejects a second registration of the same subscriber, so the check keeps a
        // repeated onCreate path from throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("panduan", panduan);
        // Stores the current tempFile path, which may have been replaced by startPhotoZoom, so
        // onCreate can point back at the same file.
        outState.putString("tempFile", tempFile.getPath());
    }

    /**
     * Runs on the first start too, so right after onCreate the profile is requested twice, once
     * with each flag; returning from a sub-screen refreshes the name, validity, renew button and
     * expiry label.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //加载用户信息
        initUserData();
        getNewstate();
        getMemberInfo(2);
    }

    /**
     * Posts an empty parameter list to the login endpoint through the context-taking overload,
     * then copies the profile fields from "dataList" into instance fields and shows the account
     * name and VIP validity.
     */
    private void initUserData() {
        String builder1 = "https://www.api-host.example/api/Login.php?";
        StringBuilder builder = new StringBuilder().append(builder1);
        // The network check runs on the calling thread before any thread starts, so the toast can
        // be shown directly.
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> list = new ArrayList<>();
                MyHttpClient client = new MyHttpClient();

                String response = client.posts(list, builder.toString(), UserInfoActivity.this);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // "dataList" is read as a string and parsed a second time; org.json turns a
                    // nested object into its JSON text, so this works for both a nested object and
                    // a quoted JSON string.
                    String dataList = jsonObject.getString("dataList");
                    JSONObject json = new JSONObject(dataList);
                    realname = json.getString("realname");
                    username = json.getString("username");
                    etime = json.getString("etime");
                    dwname = json.getString("dwname");
                    // The "integral" value becomes points, which the points and drug rows pass on.
                    points = json.getString("integral");
                    json.getString("integral");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty username leaves the previous account text in place instead
                            // of showing a bare prefix.
                            if (!StringUtil.isEmpty(username)) {
                                mine_name.setText("账号： " + StringUtil.getString(username));
                            }
                            term_of_validity.setText("VIP有效期：" + StringUtil.getString(etime));

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("aaaaaaaaaaaaaaa===", e.toString());
                }
            }
        }).start();
    }

    /**
     * Sends the "get_status" query and only shows or hides the renew button from the returned
     * status; unlike getNewStatus it opens no screen.
     */
    private void getNewstate() {

        String builder1 = "http://www.api-host.example/api/Query.php?";
        StringBuilder builder = new StringBuilder().append(builder1);
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> list = new ArrayList<>();
                list.add(new BasicNameValuePair("action", "get_status"));
                list.add(new BasicNameValuePair("timestamp", timestamp));
                list.add(new BasicNameValuePair("randomstr", random));
                list.add(new BasicNameValuePair("username", account_txt));
                list.add(new BasicNameValuePair("pwd", pwd));
                list.add(new BasicNameValuePair("serial_number", deviceId));
                list.add(new BasicNameValuePair("signature", md5));
                MyHttpClient client = new MyHttpClient();

                String response = client.posts(list, builder.toString());
                LogUtils.e("response===" + response);
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    final String code = jsonObject.getString("status");
                    messages = jsonObject.getString("msg");

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Status 105 hides the renew button, and every other status shows it.
                            // Any status outside 1, 113, 118 and 105 also stores
                            // Registration_State as false.
                            if (code.equals("1")) {

                                xufei.setVisibility(View.VISIBLE);


                            } else if (code.equals("113")) {
                                xufei.setVisibility(View.VISIBLE);

                            } else if (code.equals("118")) {
                                xufei.setVisibility(View.VISIBLE);
                            } else if (code.equals("105")) {
                                xufei.setVisibility(View.GONE);
                            } else {
                                xufei.setVisibility(View.VISIBLE);
                                PreferencesUtil.put(UserInfoActivity.this, "Registration_State", false);

                            }

                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("aaaaaaaaaaaaaaa===", e.toString());
                }
            }
        }).start();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when registered, mirroring the guarded register in onCreate, and tears
        // down the shared DownloadManager instance.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        DownloadManager.instance(this).destroy();
    }

    /**
     * Called on the main thread for any String posted to the default EventBus; only the value "1"
     * closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(String result) {
        if (result.equals("1")) {
            finish();
        }


    }


    /**
     * Binds views and attaches one shared Click listener to the avatar and every row; back and
     * settings get their own listeners. It ends by loading the locally cached avatar.
     */
    @Override
    protected void initiaView() {
        Click cli = new Click();
        mine_name = findViewById(R.id.mine_name);
        term_of_validity = findViewById(R.id.term_of_validity);
        findViewById(R.id.img_back).setVisibility(View.VISIBLE);
        findViewById(R.id.img_set).setVisibility(View.VISIBLE);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.img_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoActivity(SettingActivity.class);
            }
        });
        liner_my_jifen = findViewById(R.id.liner_my_jifen);
        liner_my_jifen.setOnClickListener(cli);
        img_photo = (ImageView) findViewById(R.id.img_photo);
        img_photo.setOnClickListener(cli);
        liner_statement_icon = findViewById(R.id.liner_statement_icon);
        liner_statement_icon.setOnClickListener(cli);
        liner_login_pwd = findViewById(R.id.liner_login_pwd);
        liner_login_pwd.setOnClickListener(cli);
        liner_expert = findViewById(R.id.liner_expert);
        liner_expert.setOnClickListener(cli);
        xufei = findViewById(R.id.xufei);
        xufei.setOnClickListener(cli);
        liner_gengxin = findViewById(R.id.liner_gengxin);
        liner_gengxin.setOnClickListener(cli);
        liner_phone = findViewById(R.id.liner_phone);
        liner_phone.setOnClickListener(cli);
        linner_skm = findViewById(R.id.liner_skm);
        linner_skm.setOnClickListener(cli);
        liner_xuqiujianyi = findViewById(R.id.liner_xuqiujianyi);
        liner_xuqiujianyi.setOnClickListener(cli);
        liner_dianzi = findViewById(R.id.liner_dianzi);
        liner_dianzi.setOnClickListener(cli);
        liner_ylbg = findViewById(R.id.liner_ylbg);
        liner_ylbg.setOnClickListener(cli);
        liner_drug = findViewById(R.id.liner_drug);
        liner_drug.setOnClickListener(cli);
        // getData runs after img_photo is bound, because it loads straight into that view.
        getData();
    }

    /**
     * Sends the same signed "get_status" query as getNewstate but acts on the result. Status 1, or
     * any unknown status, opens the personal application screen, refreshes the profile and stores
     * Registration_State as true. Status 113 shows the server message, and 118 offers activation;
     * both store it as false. Status 105 hides the renew button and offers membership.
     */
    private void getNewStatus() {
        String builder1 = "http://www.api-host.example/api/Query.php?";
        StringBuilder builder = new StringBuilder().append(builder1);
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> list = new ArrayList<>();
                list.add(new BasicNameValuePair("action", "get_status"));
                list.add(new BasicNameValuePair("timestamp", timestamp));
                list.add(new BasicNameValuePair("randomstr", random));
                list.add(new BasicNameValuePair("username", account_txt));
                list.add(new BasicNameValuePair("pwd", pwd));
                list.add(new BasicNameValuePair("serial_number", deviceId));
                list.add(new BasicNameValuePair("signature", md5));
                MyHttpClient client = new MyHttpClient();

                String response = client.posts(list, builder.toString());
                LogUtils.e("response===" + response);
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    final String code = jsonObject.getString("status");
                    messages = jsonObject.getString("msg");

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (code.equals("1")) {

                                Intent intent = new Intent(UserInfoActivity.this, ApplypersonalActivity.class);
                                startActivity(intent);
                                initUserData();
                                PreferencesUtil.put(UserInfoActivity.this, "Registration_State", true);


                            } else if (code.equals("113")) {
                                showMessage();
                                PreferencesUtil.put(UserInfoActivity.this, "Registration_State", false);

                            } else if (code.equals("118")) {
                                showMessages();
                                PreferencesUtil.put(UserInfoActivity.this, "Registration_State", false);
                            } else if (code.equals("105")) {
                                xufei.setVisibility(View.GONE);
                                CommonDialog dialog = new CommonDialog(UserInfoActivity.this, R.style.dialog);
                                dialog.setContent("该服务需要加入医师联盟会员");
                                dialog.setRightBtnText("前往成为会员");
                                dialog.setLeftBtnText("取消");
                                dialog.setListener(new CommonDialog.DialogClickListener() {
                                    @Override
                                    public void onLeftBtnClick(Dialog dialog) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onRightBtnClick(Dialog dialog) {
                                        // These values come from initUserData; if that request has
                                        // not returned yet, the next screen receives nulls.
                                        bundle.putString("name", realname);
                                        bundle.putString("hao", username);
                                        bundle.putString("qi", etime);
                                        gotoActivity(bundle, GiveMoney.class);
                                    }
                                });
                                dialog.show();

                            } else {
                                Intent intent = new Intent(UserInfoActivity.this, ApplypersonalActivity.class);
                                startActivity(intent);
                                initUserData();
                                PreferencesUtil.put(UserInfoActivity.this, "Registration_State", true);
                            }

                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("aaaaaaaaaaaaaaa===", e.toString());
                }
            }
        }).start();


    }

    /**
     * Loads the cached avatar. The path at index 3 of the local user info is loaded first, then
     * userBean's local photo if it has one. Both loads target img_photo, so the later request
     * replaces the earlier one and the userBean photo wins when both exist.
     */
    @Override
    protected void getData() {
        //显示图片
        List<String> infos = DbOperator.getInstance().selectUserLocalInfo();
        if (infos.size() > 0) {
            String photoLocal = infos.get(3);//用户头像地址
            if (!TextUtil.isEmpty(photoLocal)) {
                Glide.with(this).load(photoLocal).error(R.drawable.user_photo_placeholder).into(img_photo);
            }
        }
        if (userBean != null) {
            String localPhoto = userBean.getLocalPhoto();
            if (!TextUtil.isEmpty(localPhoto)) {
                Glide.with(this).load(localPhoto).error(R.drawable.user_photo_placeholder).into(img_photo);
            }
        }

    }


    /**
     * Builds the update dialog showing both versions and the server's release notes; confirming
     * dismisses it and asks for storage and phone-state permissions, and the grant is handled in
     * onPermissionsGranted.
     */
    private void dawloadApk(String tips) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.myDialogTheme);
        final View view = getLayoutInflater().inflate(R.layout.update_layout, null, false);

        // The minimum width is two thirds of the display width; for a 1080-pixel-wide display,
        // 1080 * 2 / 3 = 720.
        int width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        view.setMinimumWidth(width * 2 / 3);
        builder.setView(view);
        TextView tv_tick_desc = view.findViewById(R.id.tv_update_info);
        TextView title = view.findViewById(R.id.tv_update_title);
        TextView ban = view.findViewById(R.id.ban);
        Button btn_ok = view.findViewById(R.id.btn_ok);
        Button btn_cancel = view.findViewById(R.id.iv_close);
        ban.setText("当前版本：" + version + "　　最新版本：" + versionCode);
        title.setText("检测更新");
        tv_tick_desc.setText(tips);

        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Request code 3 is the value onPermissionsGranted checks before it installs or
                // downloads the APK.
                FcPermissions.requestPermissions(UserInfoActivity.this, getString(R.string.receive_fc), 3, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }


    /**
     * Routes each click by comparing the view reference with the bound fields. Most rows toast and
     * stop when NetUtil reports no network; the office, drug and points rows also drop rapid
     * repeat taps through NoDoubleClickUtils.
     */
    private class Click implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == img_photo) {
                if (!NetUtil.hasNetwork(UserInfoActivity.this)) {
                    Toast.makeText(UserInfoActivity.this, "请连接网络！", Toast.LENGTH_SHORT).show();
                    return;
                }
                showSelectorDialog();
                // The flag is set right after the dialog is shown, so it is already "3" when the
                // camera or gallery result comes back and the image is cropped.
                panduan = "3";
            } else if (v == liner_ylbg) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    Intent intent = new Intent(UserInfoActivity.this, OfficeActivity.class);
                    startActivity(intent);
                }

            } else if (v == liner_drug) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    if (!NetUtil.hasNetwork(UserInfoActivity.this)) {
                        Toast.makeText(UserInfoActivity.this, "请连接网络！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 药品管理
                    Intent intent = new Intent(UserInfoActivity.this, DrugManagerActivity.class);
                    // Forwards points as it stands now; null if initUserData has not finished.
                    intent.putExtra("points", points);
                    startActivity(intent);
                }

            } else if (v == liner_statement_icon) {
                if (!NetUtil.hasNetwork(UserInfoActivity.this)) {
                    Toast.makeText(UserInfoActivity.this, "请连接网络！", Toast.LENGTH_SHORT).show();
                    return;
                }
                gotoActivity(TransactionQueryActivity.class);

            } else if (v == liner_login_pwd) {
                if (!NetUtil.hasNetwork(UserInfoActivity.this)) {
                    Toast.makeText(UserInfoActivity.this, "请连接网络！", Toast.LENGTH_SHORT).show();
                    return;
                }
                gotoActivity(ModifyLoginPwd.class);

            } else if (v == liner_expert) {

                if (!NetUtil.hasNetwork(UserInfoActivity.this)) {
                    Toast.makeText(UserInfoActivity.this, "请连接网络！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Membership checks happen on the server, so this row opens no screen directly;
                // getNewStatus decides what happens from the returned status.
                getNewStatus();

            } else if (v == liner_my_jifen) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    if (!NetUtil.hasNetwork(UserInfoActivity.this)) {
                        Toast.makeText(UserInfoActivity.this, "请连接网络！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 我的积分
                    Intent intent = new Intent(UserInfoActivity.this, MyIntegralActivity.class);
                    intent.putExtra("points", points);
                    startActivity(intent);
                }

            } else if (v == liner_dianzi) {
                Intent intent = new Intent(UserInfoActivity.this, DianZiActivity.class);
                startActivity(intent);
            } else if (v == xufei) {
                if (!NetUtil.hasNetwork(UserInfoActivity.this)) {
                    Toast.makeText(UserInfoActivity.this, "请连接网络！", Toast.LENGTH_SHORT).show();
                    return;
                }
                bundle.putString("name", realname);
                // Passes the labels' displayed text, prefixes included, rather than the raw
                // username and expiry fields.
                bundle.putString("hao", mine_name.getText().toString());
                bundle.putString("qi", term_of_validity.getText().toString());
                gotoActivity(bundle, ToRenewActivity.class);
            } else if (v == liner_gengxin) {
                if (!NetUtil.hasNetwork(UserInfoActivity.this)) {
                    Toast.makeText(UserInfoActivity.this, "请连接网络！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Checks for an update; with the flow in setNewXia this can end in a download and
                // install.
                setNewXia();
            } else if (v == liner_phone) {
                if (!NetUtil.hasNetwork(UserInfoActivity.this)) {
                    Toast.makeText(UserInfoActivity.this, "请连接网络！", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(UserInfoActivity.this, UpdataPhoneActivity.class);
                // mobile is set by getMemberInfo and is null until that response arrives.
                intent.putExtra("mobile", mobile);
                startActivity(intent);

            } else if (v == linner_skm) {
                if (!NetUtil.hasNetwork(UserInfoActivity.this)) {
                    Toast.makeText(UserInfoActivity.this, "请连接网络！", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(UserInfoActivity.this, PayCodeActivity.class);
                startActivity(intent);
            } else if (v == liner_xuqiujianyi) {
                if (!NetUtil.hasNetwork(UserInfoActivity.this)) {
                    Toast.makeText(UserInfoActivity.this, "请连接网络！", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(UserInfoActivity.this, XuqiuYijianActivity.class);
                intent.putExtra("name", realname);
                intent.putExtra("mobile", mobile);
                intent.putExtra("dwname", dwname);
                startActivity(intent);
            }

        }

    }


    /**
     * Reads the installed version code, then sends "get_config" and takes the APK path, release
     * notes and latest version from "dataList"; the comparison runs on the UI thread.
     */
    private void setNewXia() {
        version = getAPPVersionCode(this);
        String builder1 = "http://www.api-host.example/api/Query.php?";
        StringBuilder builder = new StringBuilder().append(builder1);
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> list = new ArrayList<>();
                list.add(new BasicNameValuePair("action", "get_config"));
                list.add(new BasicNameValuePair("timestamp", timestamp));
                list.add(new BasicNameValuePair("randomstr", random));
                list.add(new BasicNameValuePair("username", account_txt));
                list.add(new BasicNameValuePair("pwd", pwd));
                list.add(new BasicNameValuePair("serial_number", deviceId));
                list.add(new BasicNameValuePair("signature", md5));
                MyHttpClient client = new MyHttpClient();

                String response = client.posts(list, builder.toString());
                LogUtils.e("response===" + response);
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // The status value is read and discarded; a response without "status" throws
                    // JSONException and skips the update check.
                    jsonObject.getString("status");
                    String dataList = jsonObject.getString("dataList");
                    JSONObject json = new JSONObject(dataList);
                    url = json.getString("apk_path");

                    tips = json.getString("apk_update_remark");
                    versionCode = json.getString("apk_version");

                    Log.e("444down", tips);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // For example, installed 12 and server "13" gives 12 < 13 and the
                            // update dialog opens, while server "12" gives the "already latest"
                            // toast; the server value must be a plain integer string for parseInt.
                            if (version < Integer.parseInt(versionCode)) {
                                dawloadApk(tips);
                            } else {
                                ToastUtils.showToast(UserInfoActivity.this, "已经是最新版本");
                            }

                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("aaaaaaaaaaaaaaa===", e.toString());
                }
            }
        }).start();

    }

    /**
     * 获取当前apk版本信息
     *
     * @param context
     * @return
     */
    public static int getAPPVersionCode(Context context) {
        // Returns versionCode from this package's PackageInfo; if the package lookup fails, the
        // result stays 0, so any positive server version counts as newer.
        PackageManager manager = context.getPackageManager();
        int code = 0;
        String name = null;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            name = info.versionName;
            code = info.versionCode;
            System.out.println(code + " " + name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }


    /**
     * 获取用户信息
     */
    private void getMemberInfo(int i) {
        //显示dialog
        final DialogProgress progressDialog = new DialogProgress(this);
        // The dialog is shown before the network check, so the offline branch must dismiss it
        // before returning. The thread only builds the request; execute hands the result to the
        // StringCallback methods.
        progressDialog.show();
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            progressDialog.dismiss();
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                PostFormBuilder builder = OkHttpUtils.post();
                builder.url("https://www.api-host.example/api/Login.php?");
                builder.addParams("username", account_txt);
                builder.addParams("pwd", pwd);
                builder.addParams("serial_number", deviceId);
                builder.addParams("timestamp", timestamp);
                builder.addParams("randomstr", random);
                builder.addParams("signature", md5);
                //构建请求,请求数据
                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("tag", String.valueOf(e.getMessage()));
                        //东西加载失败了
                        if (progressDialog != null) progressDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        //关闭dialog
                        if (progressDialog != null) progressDialog.dismiss();
                        try {
                            JSONObject object = new JSONObject(response);
                            String dataList = object.getString("dataList");
                            JSONObject data = new JSONObject(dataList);
                            head = data.getString("head");
                            mobile = data.getString("mobile");
                            // "days" must be a numeric string; parseInt throws
                            // NumberFormatException, which the JSONException catch does not
                            // handle.
                            int days = Integer.parseInt(data.getString("days"));
                            // A positive count shows the expired label, for example "已过期: 5天", and
                            // centres the validity text beside it; zero or less hides the label
                            // and moves the validity text to the bottom.
                            if (days > 0) {
                                tv_ygq.setText("已过期: " + days + "天");
                                tv_ygq.setVisibility(View.VISIBLE);
                                term_of_validity.setGravity(Gravity.CENTER);
                            } else {
                                tv_ygq.setVisibility(View.GONE);
                                term_of_validity.setGravity(Gravity.BOTTOM);
                            }

                            // Only the onCreate call (flag 1) loads the server avatar; the
                            // onResume call (flag 2) skips it, so the picture is not reloaded on
                            // every return.
                            if (i == 1) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!StringUtil.isEmpty(head)) {
                                            handler.sendEmptyMessage(1);
                                        }
                                    }
                                });

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
            }
        }).start();
    }

    /**
     * Built during field initialisation, which happens on the main thread, so messages are handled
     * on the main looper. Message 1 loads the server avatar from head.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The main-thread check lets Glide attach the load to this activity's lifecycle.
                if (Util.isOnMainThread()) {
                    // head is a relative path; it is prefixed with the host, and the default icon
                    // is shown if the load fails.
                    Glide.with(UserInfoActivity.this).load("http://www.api-host.example" + head).error(R.drawable.header_icon).into(img_photo);
                }
            }
        }
    };

    /**
     * 显示选择dialog
     */
    private void showSelectorDialog() {
        // Position 0 starts the camera path and 1 the album path; the flags 10 and 11 also serve
        // as permission request codes in onRequestPermissionsResult.
        DialogUtils.showPhotoSelectorDialog(this, new AnySelectorDialog.OnSelectListener() {
            @Override
            public boolean onSelected(AnySelectorDialog dialog, int position) {
                switch (position) {
                    case 0:
                        //拍照
                        requestCarema(10);
                        break;
                    case 1:
                        //相册
                        requestCarema(11);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 请求相机
     */
    private void requestCarema(int flag) {
        // Asks for CAMERA at runtime on API 23 and above (sdk > 22); lower versions go straight to
        // the camera or album. Both flags wait on the same permission, so choosing the album also
        // asks for the camera.
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion > 22) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, flag);
            } else {
                if (flag == 10) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 指定调用相机拍照后照片的储存路径
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(tempFile));
                    startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
                }
                if (flag == 11) {
                    getImageFromAlbum();
                }
            }
        } else {
            if (flag == 10) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 指定调用相机拍照后照片的储存路径
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(tempFile));
                startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
            }
            if (flag == 11) {
                getImageFromAlbum();
            }
        }
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Code 3 comes from the update dialog. The APK path is savePath + "doctor" + versionCode +
        // ".apk", so server version "13" gives doctor13.apk. A file already there is installed
        // only if its signatures match; otherwise it is deleted and downloaded again.
        if (requestCode == 3) {
            File existing = new File(SystemUpdate.savePath + "doctor" + versionCode + ".apk");
            if (existing.exists() && isSignedLikeThisApp(existing)) {
                File file = new File(SystemUpdate.savePath + "doctor" + versionCode + ".apk");
                Uri uri = Uri.fromFile(file);
                SystemUpdate.installAPK(this, uri, file);
            } else {
                if (existing.exists()) {
                    existing.delete();
                }
                requestLoad(url, SystemUpdate.savePath + "doctor" + versionCode + ".apk");
            }
        }
    }

    /**
     * Returns true only when the archive can be parsed, has at least one signature, declares this
     * app's package name, and has a signature array equal to the installed one element by element
     * and in order; missing data or a failed lookup returns false.
     */
    private boolean isSignedLikeThisApp(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            Signature[] own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            return own != null && Arrays.equals(own, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Downloads url to path with xUtils, using a 3000 ms connect timeout and fast cancellation.
     * The dialog starts non-cancelable and is first shown by onLoading; a successful download is
     * checked for matching signatures before it is installed.
     */
    private void requestLoad(String url, final String path) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // 1.获取文件下载的path
        RequestParams params = new RequestParams(url);
        // 2.需要对下载的文件进行缓存,设置缓存目录
        params.setSaveFilePath(path);
        params.setCancelFast(true);
        params.setConnectTimeout(3000);
        cancelable = x.http().get(params, new org.xutils.common.Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                File file = new File(path);
                // A file that fails the signature check is deleted and reported as a failed
                // download, so a later attempt downloads it again instead of reusing it.
                if (!isSignedLikeThisApp(file)) {
                    file.delete();
                    Toast.makeText(UserInfoActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(UserInfoActivity.this, "下载成功", Toast.LENGTH_SHORT).show();
                Uri uri = Uri.fromFile(file);
                SystemUpdate.installAPK(UserInfoActivity.this, uri, file);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                Toast.makeText(UserInfoActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            /* 进度改变 */
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMessage("正在下载医师宝...");
                // Byte counts become whole megabytes by integer division, and the String round
                // trip converts the long to an int; for example, 25,165,824 bytes gives 24 MB.
                // Anything under 1 MB reads as 0.
                int totalMb = Integer.parseInt(String.valueOf(total / 1024 / 1024));
                int currentMb = Integer.parseInt(String.valueOf(current / 1024 / 1024));
                progressDialog.setMax(totalMb);
                progressDialog.setProgress(currentMb);
                // The dialog becomes cancelable only after the first progress callback; before
                // that it cannot be dismissed.
                progressDialog.setCancelable(true);
                progressDialog.setProgressNumberFormat("%1d MB/%2d MB");
                if (progressDialog != null) {
                    progressDialog.show();
                }
            }
        });
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Delegates to FcPermissions, which decides whether to point the user to the settings
        // screen when permissions were denied with "never ask again".
        FcPermissions.checkDeniedPermissionsNeverAskAgain(
                this,
                getString(R.string.prompt_we_need_ps),
                R.string.setting,
                R.string.cancle,
                perms);
    }

    // 使用系统当前日期加以调整作为照片的名称
    private String getPhotoFileName() {
        // The quoted 'IMG' is literal text, so names look like IMG_ plus yyyyMMdd_HHmmss plus
        // ".jpg"; two calls within the same second produce the same name.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    // 从相册里面取照片
    protected void getImageFromAlbum() {
        // Picks from external image storage; the result returns under PHOTO_REQUEST_GALLERY with
        // the chosen URI in the intent data.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /**
     * Asks the system crop activity for a 1:1 crop of size × size pixels (360 in both callers)
     * written as JPEG into a fresh tempFile; with return-data false, the PHOTO_REQUEST_CUT branch
     * reads the result from that file.
     */
    private void startPhotoZoom(Uri uri, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        // Replacing tempFile here means the crop writes to a new timestamped file, and the
        // camera's original file is no longer referenced by this field.
        tempFile = new File(Environment.getExternalStorageDirectory(),
                getPhotoFileName());
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(tempFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; a cancelled camera, gallery or crop returns without
        // any change, and super is called only on this path.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_REQUEST_TAKEPHOTO:
                    // With panduan "3" the photo goes to cropping; otherwise tempFile is decoded
                    // and saved as a JPEG copy without uploading.
                    if (panduan.equals("3")) {
                        startPhotoZoom(Uri.fromFile(tempFile), 360);
                    } else {
                        FileInputStream fis = null;
                        try {
                            fis = new FileInputStream(tempFile.getPath());
                            Bitmap bitmap = BitmapFactory.decodeStream(fis);
                            userimg = saveFile(bitmap, getPhotoFileName());
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (fis != null) {
                                    fis.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case PHOTO_REQUEST_GALLERY:
                    // A result without data keeps the previous mUri, which is then cropped or
                    // queried.
                    if (data.getData() != null) {
                        mUri = data.getData();
                    }
                    if (panduan.equals("3")) {
                        startPhotoZoom(mUri, 360);
                    } else {
                        // Looks up the file system path in the DATA column of the first row and
                        // keeps it in userimg without uploading.
                        Cursor cursor = getContentResolver().query(mUri, null, null, null, null);
                        cursor.moveToFirst();
                        userimg = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));

                    }
                    break;
                case PHOTO_REQUEST_CUT:
                    // Decodes the cropped image from tempFile, saves it under the app's image
                    // folder and uploads it; when saving fails, userimg is null and nothing is
                    // uploaded.
                    FileInputStream fis = null;
                    try {
                        fis = new FileInputStream(tempFile.getPath());
                        Bitmap bitmap = BitmapFactory.decodeStream(fis);
                        userimg = saveFile(bitmap, getPhotoFileName());
                        if (userimg != null) {
                            uploadPic(new File(userimg));
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (fis != null) {
                                fis.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Writes bm as an 80-quality JPEG into DoctorAideImg/revoeye on external storage and returns
     * the full path, or null on any exception.
     */
    public String saveFile(Bitmap bm, String fileName) {
        String dirPath = "";
        try {
            dirPath = Environment.getExternalStorageDirectory() + "/DoctorAideImg/revoeye/";
            File dirFile = new File(dirPath);
            //检测目录是否存在
            if (!dirFile.exists()) {
                // mkdir creates only the last directory level, so this works only when
                // DoctorAideImg already exists; otherwise the stream cannot be opened and the
                // method returns null.
                dirFile.mkdir();//直接创建一个不存在的路径
            }
            File myCaptureFile = new File(dirPath + fileName);
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return dirPath + fileName;
    }

    /*
     * 上传图片
     **/
    public void uploadPic(final File mCoverFile) {
        //显示dialog
        final DialogProgress progressDialog = new DialogProgress(this);
        // The dialog is shown before the network check, so the offline branch dismisses it. The
        // multipart request sends the image as "file" with the signed credentials and type "1"; a
        // successful response passes the returned path to updataImg.
        progressDialog.show();
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            progressDialog.dismiss();
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                PostFormBuilder builder = OkHttpUtils.post();
                builder.url("http://www.api-host.example/api/Uploadimg.php");
                builder.addFile("file", mCoverFile.getName(), mCoverFile);
                builder.addParams("username", account_txt);
                builder.addParams("pwd", pwd);
                builder.addParams("serial_number", deviceId);
                builder.addParams("timestamp", timestamp);
                builder.addParams("randomstr", random);
                builder.addParams("signature", md5);
                builder.addParams("type", "1");

                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("tag", String.valueOf(e.getMessage()));
                        if (progressDialog != null) progressDialog.dismiss();
                        ToastUtils.showToast(UserInfoActivity.this, "上传失败,请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            String dataList = object.getString("dataList");
                            JSONObject object1 = new JSONObject(dataList);
                            String pic_path = object1.getString("pic_path");
                            // The server path is registered through updataImg, while the view
                            // shows the local file in userimg, so the new avatar appears without
                            // another download.
                            updataImg(pic_path);
                            Glide.with(UserInfoActivity.this).load(userimg).error(R.drawable.header_icon).into(img_photo);
                            if (progressDialog != null) progressDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (progressDialog != null) progressDialog.dismiss();
                            ToastUtils.showToast(UserInfoActivity.this, "上传失败,请稍后重试");
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Sends "updateinformation" with data as a JSON object holding the head path; for example, a
     * pic_path of /up/a.jpg gives {"head":"/up/a.jpg"}. Only status "1" is logged, and nothing is
     * shown to the user.
     */
    private void updataImg(final String pic_path) {
        String builder1 = "http://www.api-host.example/api/Submit.php?";
        StringBuilder builder = new StringBuilder().append(builder1);
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {

                List<NameValuePair> list = new ArrayList<>();
                list.add(new BasicNameValuePair("action", "updateinformation"));
                Map<String, Object> map = new HashMap<>();
                map.put("head", pic_path);

                String data = new Gson().toJson(map);
                list.add(new BasicNameValuePair("data", data));
                MyHttpClient client = new MyHttpClient();

                String response = client.posts(list, builder.toString(), UserInfoActivity.this);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("status");

                    if (code.equals("1")) {
                        Log.i("status", "上传成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("aaaaaaaaaaaaaaa===", e.toString());
                }
            }
        }).start();
    }

    /**
     * Non-cancelable notice with the server's message; the OK button only closes it.
     */
    private void showMessage() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setIcon(R.drawable.alert_icon);
        builder.setTitle("提示");
        builder.setCancelable(false);
        builder.setMessage(messages);
        builder.setPositiveButton("确定", null);
        builder.create().show();
    }

    /**
     * Same notice as showMessage, but OK opens the activation screen with the user id and Cancel
     * only closes it.
     */
    private void showMessages() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setIcon(R.drawable.alert_icon);
        builder.setTitle("提示");
        builder.setCancelable(false);
        builder.setMessage(messages);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //前往激活返回数据
                Intent intent = new Intent(UserInfoActivity.this, Activation_Activity.class);
                intent.putExtra("user_id", "" + user_id);
                Log.e("666user_id", user_id);
                startActivity(intent);

            }
        });
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    /**
     * Completes the permission requests made by requestCarema under codes 10 and 11. Only the
     * first result is checked, since a single CAMERA permission was asked for. A denial shows a
     * toast asking the user to enable the camera permission by hand.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 指定调用相机拍照后照片的储存路径
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                    startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
                } else {
                    Toast.makeText(UserInfoActivity.this, "请手动打开相机权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case 11:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getImageFromAlbum();
                } else {
                    Toast.makeText(UserInfoActivity.this, "请手动打开相机权限", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
