/*
 * Shows the login form and first makes sure a local database file exists: `checkDatabaseValid`
 * accepts it only when `doctor_aide.db` is over 1 MB. Otherwise it unzips an existing archive on
 * external storage, or asks the server for a download URL and downloads the archive first. The
 * download runs through `OkFaker`, and the unzip is driven by `MainHandler` on the main looper.
 * Both share `progressDialog`, the `isDownloading` flag and the static `isArchiverRunning` flag.
 * `onResume` requests storage permission, whose grant triggers the database check, and every
 * connectivity broadcast repeats that check. An online login saves the returned user and opens the
 * activation or main screen; offline, or on an empty reply with no server message, it checks the
 * stored user instead.
 */
package com.elrivia.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elrivia.base.DoctorUser;
import com.elrivia.base.better.OldRawResponse;
import com.elrivia.base.better.http.core.OkFaker;
import com.elrivia.base.better.http.core.OkFunction;
import com.elrivia.base.better.http.core.OkSimpleDownloadCallback;
import com.elrivia.base.better.http.core.OkSimpleGenericCallback;
import com.elrivia.base.better.http.core.OkSource;
import com.elrivia.base.better.http.core.extension.DownloadExtension;
import com.elrivia.bean.UserBean;
import com.elrivia.bean.UserListBean;
import com.elrivia.comm.App;
import com.elrivia.comm.ConstConfig;
import com.elrivia.comm.FileHelper;
import com.elrivia.comm.LoadingTip;
import com.elrivia.comm.SpUtils;
import com.elrivia.database.DbOperator;
import com.elrivia.database.UserManager;
import com.elrivia.net.GetDataThread;
import com.elrivia.net.RequestParamss;
import com.elrivia.ui.archiver.ArchiverManager;
import com.elrivia.ui.archiver.IArchiverListener;
import com.elrivia.ui.new_activity.MainHuActivity;
import com.elrivia.ui.new_activity.RegistrationFeeActivity;
import com.elrivia.ui.service.TagAliasOperatorHelper;
import com.elrivia.utils.FileUtils;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.byme.DialogUtils;
import com.elrivia.utils.byme.NetWork;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.byme.Toaster;
import com.elrivia.utils.byme.permission.OnPermissionsDeniedCallback;
import com.elrivia.utils.byme.permission.OnPermissionsGrantedCallback;
import com.elrivia.utils.byme.permission.OnRationaleCallback;
import com.elrivia.utils.byme.permission.Permissions;
import com.elrivia.utils.byme.permission.PermissionsCompat;
import com.elrivia.utils.byme.permission.Rationale;
import com.elrivia.utils.logutils.LogUtil;
import com.elrivia.utils.logutils.LogUtils;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.sys.NoDoubleClickUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.elrivia.view.Activation_Activity;
import com.calvono.publicframework.tool.ToastUtil;

import dao.help.GreenDaoHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    /**
     * Static and shared with the handler's archiver listener. It is set as soon as an unzip is
     * scheduled and cleared in `onEndArchiver`. While it is true, `checkDatabaseValid` returns
     * false at once, which blocks login and stops a second download or unzip from being scheduled.
     */
    private static volatile boolean isArchiverRunning = false;
    private static final String TAG = LoginActivity.class.getSimpleName();
    private CheckBox remeberPassword;
    private EditText account, passWord;
    private TextView loginBtn, register;
    private TextView remeberPasswordTxt;
    private NetworkChang mNetworkChange;
    private ProgressDialog progressDialog;
    /**
     * Created on first use in `startArchiverDelayed` and reused afterwards, so every unzip message
     * goes to the same handler.
     */
    private MainHandler handler;
    /**
     * True between `onResume` and `onPause`. `requestDownload` does nothing when it is false, so a
     * connectivity broadcast received in the background never starts a download.
     */
    private boolean isResume;
    /**
     * Guards `download` against a second concurrent request. It is cleared in each terminal
     * callback: cancel, success and error.
     */
    private boolean isDownloading;
    /**
     * Holds the download request in flight so `releaseDownload` can cancel it. It is null when no
     * download is held.
     */
    private OkFaker okFaker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        // Returning here skips view setup and receiver registration. That leaves `loginBtn` null,
        // which `onResume` tests, and `mNetworkChange` null, which `onDestroy` tests before
        // unregistering.
        if (showSDCardCheckDialog()) {
            return;
        }

        initiaView();
        initData();

        // Every connectivity change re-runs the database check with a view refresh, so a download
        // that could not start earlier is retried once the network returns.
        mNetworkChange = new NetworkChang(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(mNetworkChange, filter);
    }

    /**
     * Posts the `get_config` query and maps the reply to a boolean that shows or hides the
     * register link. The result is true only when the response is OK and its data object has `zc`
     * equal to 1; any other reply gives false.
     */
    private void initData() {
        OkFaker.newPost("http://www.medical-api.example/api/Query.php?")
                .addFormParameter("action", "get_config")
                .mapResponse(new OkFunction<Response, OkSource<Boolean>>() {
                    @NonNull
                    @Override
                    public OkSource<Boolean> apply(@NonNull Response response) throws Exception {
                        OldRawResponse rawResponse = OldRawResponse.from(response);
                        if (rawResponse.isOk()) {
                            // `optInt` yields 0 when `zc` is missing or not numeric, so such a
                            // reply hides the register link.
                            return OkSource.just(rawResponse.getDataAsJSONObject().optInt("zc") == 1);
                        } else {
                            return OkSource.just(false);
                        }
                    }
                })
                .enqueue(new OkSimpleGenericCallback<Boolean>() {
                    @Override
                    public void onSuccess(@NonNull Boolean show) {
                        if (register != null) {
                            register.setVisibility(show == Boolean.TRUE ? View.VISIBLE : View.GONE);
                        }
                    }
                });
    }

    /**
     * Does nothing if the path does not exist. Otherwise it starts an explicit file-manager
     * component with a file URI in a new task, so that component has to be present on the device.
     */
    private void openAssignFolder(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.mediatek.filemanager", "com.mediatek.filemanager.FileManagerOperationActivity"));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "file/*");
        startActivity(intent);
    }

    /**
     * Returns true only when external storage is mounted and its free space is under 200,000 KB.
     * Free KB is availableBlocks × blockSize / 1024. For example, 40,000 free blocks of 4,096
     * bytes give 160,000 KB, which shows the dialog. Unmounted storage returns false, and the
     * normal setup continues.
     */
    private boolean showSDCardCheckDialog() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();

            long totalBlocks = stat.getBlockCount();
            long availableBlocks = stat.getAvailableBlocks();
            Log.d("wlb", "block大小:" + blockSize + ",block数目:" + totalBlocks + ",总大小:" + totalBlocks * blockSize / 1024 + "KB");

            long freeBlockSize = availableBlocks * blockSize / 1024;
            Log.d("wlb", "可用的block数目：:" + availableBlocks + ",剩余空间:" + freeBlockSize + "KB");

            // 200 × 1000 KB is 200,000 KB, roughly 195 MB.
            if (freeBlockSize < 200 * 1000) {
                DialogUtils.alertDialog(this)
                        .setCancelable(false)
                        .setTitle("手机存储空间不足")
                        .setMessage("手机存储空间已满，请进入 文件管理 清理不常用的文件。")
                        .setPositiveButton("前往", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog cannot be cancelled, so this button is the only way
                                // out. It opens the app's image folder in the file manager, then
                                // finishes the activity and ends the process.
                                openAssignFolder(Environment.getExternalStorageDirectory().getPath() + "/DoctorAideImg/doctor/");
                                LoginActivity.this.finish();
                                System.exit(0);
                                dialog.dismiss();
                            }
                        })
                        .show();
                return true;
            }

        }
        return false;
    }



    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        if (loginBtn == null) {
            // 存储空间不足：onCreate 只弹出了提示框，界面未初始化
            return;
        }
        // Runs on every resume, so coming back from settings or another screen re-validates the
        // database.
        checkPermission();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseDownload();
        if (mNetworkChange != null) {
            unregisterReceiver(mNetworkChange);
        }
    }

    /**
     * Requests the storage permission group. A grant leads to `checkDatabaseValid(true)`, a denial
     * only shows a toast, and a rationale request opens `showRationaleDialog`.
     */
    private void checkPermission() {
        new PermissionsCompat.Builder(this).addPermissions(
                Permissions.Group.STORAGE).onGranted(
                new OnPermissionsGrantedCallback() {
                    @Override
                    public void onPermissionsGranted(int requestCode) {
                        checkDatabaseValid(true);
                    }
                }).onDenied(
                new OnPermissionsDeniedCallback() {
                    @Override
                    public void onPermissionsDenied(int requestCode,
                                                    String[] permissions) {
                        Toaster.toast(LoginActivity.this, "权限获取失败");
                    }
                }).onRationale(new OnRationaleCallback() {
            @Override
            public void onRationale(Rationale rationale) {
                showRationaleDialog(rationale);
            }
        }).request();
    }

    /**
     * Hands the user's choice back to the permission helper: cancel ends the request, confirm
     * continues it.
     */
    private void showRationaleDialog(final Rationale rationale) {
        DialogUtils.alertDialog(this)
                .setTitle("提示")
                .setMessage("需要储存卡读取权限")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rationale.cancel();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rationale.confirm();
                    }
                })
                .show();
    }

    /**
     * 检测数据库是否有效
     *
     * @param refreshView 有效时是否刷新界面
     * @return 是否有效
     */
    private boolean checkDatabaseValid(boolean refreshView) {
        // While an unzip is pending or running, it reports invalid without touching any files.
        // This avoids opening a half-extracted database.
        if (isArchiverRunning) {
            return false;
        }
        // Without write permission it asks again. The grant callback calls back into this method,
        // so the check resumes after the user allows access.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            checkPermission();
            return false;
        }

        File file = new File(ConstConfig.DB_FILE, "doctor_aide.db");
        // The database counts as valid only when it exists and is larger than 1,048,576 bytes. A
        // 512 KB file, for example, is treated as incomplete and falls through to the zip or
        // download path.
        if (file.exists() && file.length() > 1024 * 1024) {
            if (refreshView) {
                updateView(null);
            }
            return true;
        }
        File zip = new File(Environment.getExternalStorageDirectory(), "DoctorAideImg.zip");
        // An archive already on external storage is unzipped rather than downloaded again. The
        // download writes to this same path, so an interrupted unzip is retried from the existing
        // file.
        if (zip.exists()) {
            startArchiverDelayed();
        } else {
            requestDownload();
        }
        // Both database helpers are closed whenever the file is found invalid, so no open handle
        // remains on the file that extraction will write.
        closeDatabase();
        return false;
    }

    private void closeDatabase() {
        DbOperator.getInstance().close();
        GreenDaoHelper.close();
    }

    @Override
    protected void initiaView() {
        remeberPassword = (CheckBox) findViewById(R.id.remeber_password);
        remeberPasswordTxt = (TextView) findViewById(R.id.remember_password_button);
        // The label toggles the checkbox. The checkbox listener stores the choice under `password`
        // in `login_setting`, which `updateView` reads back.
        remeberPasswordTxt.setOnClickListener(view -> remeberPassword.setChecked(!remeberPassword.isChecked()));
        remeberPassword.setOnCheckedChangeListener((buttonView, isChecked) -> getSharedPreferences("login_setting", MODE_PRIVATE)
                .edit()
                .putBoolean("password", isChecked)
                .apply());
        account = (EditText) findViewById(R.id.et_acount);
        passWord = (EditText) findViewById(R.id.et_password);
        Intent intent = getIntent();
        // A non-empty `ysbxh` extra prefills both fields. `updateView` runs afterwards and can
        // overwrite them with the stored user's values.
        String ysbxh = intent.getStringExtra("ysbxh");
        String mm = intent.getStringExtra("mm");
        if (!(ysbxh == null || ysbxh.length() == 0)) {
            account.setText(ysbxh);
            passWord.setText(mm);
        }

        register = (TextView) findViewById(R.id.register);
        register.setOnClickListener(view -> startActivity(new Intent(this, RegistrationFeeActivity.class)));
        loginBtn = (TextView) findViewById(R.id.tv_login);
        // The order matters. Double taps are filtered first. The database check then runs with
        // `refreshView` false, so typed text is not replaced, and an invalid database starts its
        // own unzip or download. Only after that are the empty-field checks made and the login
        // sent.
        loginBtn.setOnClickListener(view -> {
            if (NoDoubleClickUtils.isDoubleClick()) {
                return;
            }
            if (!checkDatabaseValid(false)) {
                return;
            }
            String username = StringUtils.valueOf(account.getText());
            String password = StringUtils.valueOf(passWord.getText());
            if (username.isEmpty()) {
                ToastUtils.showToast(LoginActivity.this, "请输入账号，没有账号请点击注册，获取账号密码！");
            } else if (password.isEmpty()) {
                ToastUtils.showToast(LoginActivity.this, "请输入密码！");
            } else {
                gotoLogin(username, password);
            }
        });
        // Fills the form from the stored user without a toast.
        updateView(null);
    }

    /**
     * The remember flag defaults to true when never stored, and a false flag leaves the checkbox
     * as it is. A stored username also disables the account field, so only that account can be
     * entered. The stored password is filled only when remember is on, and a non-null toast is
     * shown after the fields are set.
     */
    private void updateView(String toast) {
        boolean isRemember = getSharedPreferences("login_setting", MODE_PRIVATE).getBoolean("password", true);
        if (isRemember) {
            remeberPassword.setChecked(true);
        }
        String lastId = UserManager.INSTANCE.getUsername();
        if (StringUtils.isNotNullOrBlank(lastId)) {
            account.setText(lastId);
            account.setEnabled(false);
        }
        String lastPwd = UserManager.INSTANCE.getPassword();
        if (isRemember && StringUtils.isNotNullOrBlank(lastPwd)) {
            passWord.setText(lastPwd);
        }
        if (toast != null) {
            Toaster.toast(this, toast);
        }
    }

    /**
     * URL-encodes the value as UTF-8; for example `a b&c` becomes `a+b%26c`. If encoding throws,
     * the trimmed raw string is used instead.
     */
    private String encode(String str) {
        String s;
        try {
            s = URLEncoder.encode(str, "utf-8");
        } catch (Exception e) {
            s = StringUtils.trim(str);
        }
        return s;
    }

    private void gotoLogin(final String username, final String password) {
        String
                name = username,
                mm = password;
        String makeTime = SystemUpdate.getVersionCode(this) + "";

        String imei = FileHelper.getImieStatus(this);
        String timestamp = FileHelper.getTimestamp(this);
        String randomStr = FileHelper.getRandomString(10);
        // The signature is the MD5 of the timestamp and a 10-character random string joined by `|`
        // between fixed markers. The timestamp, random string and signature are all sent with the
        // request.
        String md5Str = "#SIGN_SALT_PLACEHOLDER|" + timestamp + "|" + randomStr + "|SIGN_SALT_PLACEHOLDER#";
        String md5 = FileHelper.toMD5(md5Str);
        // With no network it goes straight to the offline check, before any progress indicator is
        // shown.
        if (!NetWork.isAvailable()) {
            loginNoNet(name, mm, imei);
            return;
        }
        LoadingTip.showProgress(this);
        // Name and password are URL-encoded, while the device identifier, timestamp, signature and
        // version are appended as they are.
        RequestParamss params = new RequestParamss(
                "https://www.medical-api.example/api/Login.php?&username=" + encode(name) + "&pwd=" + encode(mm) + "&serial_number=" + imei
                        + "&timestamp=" + timestamp + "&randomstr=" + randomStr + "&signature=" + md5 + "&versionCode=" + makeTime,
                this, null, UserListBean.class);
        GetDataThread.getInstance(this).getDataFromServer("post",
                params,
                new GetDataThread.DataCallback<UserListBean>() {
                    @Override
                    public void processData(UserListBean returnObject, boolean isSuccess) {
                        try {
                            // Success needs a non-null list with at least one entry, and only the
                            // first entry is used. Its JSON goes to `myInfo`, its source goes to
                            // `first_source`, and a `firstLog` of 0 triggers the sample-data
                            // upload before `saveUser` navigates away.
                            if (returnObject != null && returnObject.getSize() > 0) {
                                UserBean fastJas = (UserBean) returnObject.getDataList().get(0);
                                SpUtils.putParam(LoginActivity.this, "myInfo", fastJas.getJsonStr());
                                if (fastJas.getFirstLog() == 0) {
                                    FirstLoginModel model = new FirstLoginModel();
                                    model.uploadSampleData();
                                }
                                getSharedPreferences("first_source", MODE_PRIVATE).edit().putString("source", fastJas.getSource()).apply();
                                saveUser(fastJas, imei);
                                LoadingTip.dismissProgress();
                            } else {
                                // An empty reply with no message stored in `App` is treated like a
                                // network failure and falls back to the offline check. When a
                                // message is present, it is shown instead.
                                String msg = App.getInstance().getMyToast();
                                if (StringUtil.isEmpty(msg)) {
                                    loginNoNet(name, mm, imei);
                                } else {
                                    Toaster.toast(LoginActivity.this, msg);
                                }
                                LoadingTip.dismissProgress();
                            }
                        } catch (Exception e) {
                            LogUtil.e(TAG, e.getLocalizedMessage(), e);
                            LoadingTip.dismissProgress();
                            Toaster.toast(LoginActivity.this, "登录异常，请稍后重试");
                        }
                    }
                });
    }

    /**
     * Stores the device identifier on the user before saving, which the offline login later
     * compares. Only a successful save sets the push alias, fills `DoctorUser` and navigates; a
     * failed save shows a toast and stays here.
     */
    private void saveUser(UserBean userBean, String imei) {
        userBean.setSerial_number(imei);
        if (UserManager.INSTANCE.save(userBean)) {
            setAliasZeroNine(userBean.getUsername());
            DoctorUser.getUser().setInfo(userBean);
            jumpActivity(userBean);
        } else {
            Toaster.toast(this, "数据保存失败，请稍后重试");
        }
    }

    private void jumpActivity(UserBean userBean) {
        // A user with no mobile number is sent to activation with their id. Otherwise the main
        // screen opens with type "1". Both paths finish this activity.
        if (StringUtils.isNullOrBlank(userBean.getMobile())) {
            Intent intent = new Intent(this, Activation_Activity.class);
            intent.putExtra("user_id", userBean.getId());
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, MainHuActivity.class);
            intent.putExtra("type", "1");
            startActivity(intent);
        }
        finish();
    }

    /**
     * Offline login against the single stored user. Username and password must match exactly, and
     * a mismatch shows a wrong-password toast. A different device identifier returns without any
     * message. When all three match, it sets the alias and opens the main screen directly, without
     * the mobile-number check.
     */
    private void loginNoNet(String userName, String pwd, String imei) {
        //没有网络的时候
        UserBean userBean = UserManager.INSTANCE.getUser();
        if (userBean == null) {
            // A toast is shown only when the no-network dialog was not displayed, so the user sees
            // one message or the other.
            if (!DialogUtils.showNoNetDialog(this)) {
                Toaster.toast(LoginActivity.this, "登录失败，请稍后重试");
            }
            return;
        }
        if (!TextUtils.equals(userName, userBean.getUsername())
                || !TextUtils.equals(pwd, userBean.getMm())) {
            Toast.makeText(LoginActivity.this, "密码错误", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TextUtils.equals(imei, userBean.getSerial_number())) {
            return;
        }
        setAliasZeroNine(userName);
        Intent intent = new Intent(LoginActivity.this, MainHuActivity.class);
        intent.putExtra("type", "1");
        startActivity(intent);
        finish();
    }

    private void requestDownload() {
        // Downloads start only while the activity is in the foreground.
        if (!isResume) {
            return;
        }
        // A true result from the no-network dialog stops here, so no request is made.
        if (DialogUtils.showNoNetDialog(this)) {
            return;
        }
        // The HTTP call blocks, so it runs on a new thread. `dataList` is itself a JSON string and
        // is parsed a second time to read `apk_data_path`, which is passed to `download`. Parse
        // failures are only printed, so no download starts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> list = new ArrayList<>();
                MyHttpClient client = new MyHttpClient();
                String result = client.posts(list, "https://www.medical-api.example/api/Download.php");
                LogUtils.e("response===" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    json.getString("status");
                    String dataList = json.getString("dataList");
                    String api_data;
                    json = new JSONObject(dataList);
                    api_data = json.getString("apk_data_path");
                    download(api_data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Builds a client with 30-second connect, read and write timeouts and header logging. It
     * downloads into the same `DoctorAideImg.zip` path that `checkDatabaseValid` looks for, so a
     * finished file is picked up by the unzip step.
     */
    private void download(String url) {
        if (isDownloading) {
            return;
        }
        isDownloading = true;

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.HEADERS));
        String filePath = Environment.getExternalStorageDirectory() + File.separator
                + "DoctorAideImg.zip";
        okFaker = OkFaker.newGet(builder.build(), url)
                .downloadExtension(DownloadExtension.create(filePath, true));
        okFaker.enqueue(new OkSimpleDownloadCallback() {
            @Override
            public void onStart() {
                isDownloading = true;
                showProgressDialog("正在下载数据库...", "%1d MB/%2d MB");
            }

            @Override
            public void onProgress(long currentSize, long totalSize) {
                // Integer division floors both values to whole MB. For example, 5,000,000 of
                // 20,971,520 bytes gives 4 and 20, and the dialog shows "4 MB/20 MB".
                int total = Long.valueOf(totalSize / 1024 / 1024).intValue();
                int now = Long.valueOf(currentSize / 1024 / 1024).intValue();
                setDialogProgress(now, total);
            }

            @Override
            public void onCancel() {
                ToastUtil.showShort(LoginActivity.this, "下载取消");
                dismissProgressDialog();
                releaseDownload();
                isDownloading = false;
            }

            @Override
            public void onSuccess(@NonNull File file) {
                // Only success schedules the unzip. Cancel and error just close the dialog, and
                // the next database check requests the URL again.
                ToastUtil.showShort(LoginActivity.this, "下载成功");
                dismissProgressDialog();
                releaseDownload();
                startArchiverDelayed();
                isDownloading = false;
            }

            @Override
            public void onError(Throwable throwable) {
                Log.e(TAG, throwable.getMessage(), throwable);
                ToastUtil.showShort(LoginActivity.this, "下载失败");
                dismissProgressDialog();
                releaseDownload();
                isDownloading = false;
            }
        });
    }

    /**
     * Called from `onDestroy` and from every terminal download callback. It does nothing when no
     * request is held.
     */
    private void releaseDownload() {
        if (okFaker != null) {
            okFaker.cancel();
            okFaker = null;
        }
    }

    /**
     * One dialog is created lazily and reused for both the download and the unzip. Each call
     * resets max and progress to 0 so the previous phase's numbers do not carry over, and it calls
     * `show` only if the dialog is hidden.
     */
    private void showProgressDialog(String message, String nf) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
        }
        progressDialog.setProgressNumberFormat(nf);
        progressDialog.setMessage(message);
        progressDialog.setMax(0);
        progressDialog.setProgress(0);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Updates before the dialog exists are ignored.
     */
    private void setDialogProgress(int progress, int max) {
        if (progressDialog == null) {
            return;
        }
        progressDialog.setProgress(progress);
        progressDialog.setMax(max);
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Schedules message 1 one second later. The flag is raised right away, so `checkDatabaseValid`
     * refuses during the wait as well as during the unzip.
     */
    private void startArchiverDelayed() {
        if (handler == null) {
            handler = new MainHandler(this);
        }
        handler.sendEmptyMessageDelayed(1, 1000);
        isArchiverRunning = true;
    }

    /**
     * Runs on the main looper and holds the activity only weakly, so a pending message does not
     * keep a destroyed activity alive. `pro` and `num` keep the last reported progress so the end
     * callback can tell a complete unzip from a partial one. Message 1 starts the unzip, 2
     * refreshes the form, and 3 offers a re-download.
     */
    private static class MainHandler extends Handler {
        private WeakReference<LoginActivity> actRef;
        private int num, pro;

        MainHandler(LoginActivity act) {
            super(Looper.getMainLooper());
            actRef = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                ArchiverManager.getInstance().doUnArchiver(path + File.separator + "DoctorAideImg.zip",
                        path,
                        "",
                        new IArchiverListener() {
                            @Override
                            public void onStartArchiver() {
                                isArchiverRunning = true;
                                LoginActivity act = actRef.get();
                                if (act != null) {
                                    act.showProgressDialog("正在解压文件...", "%1d/%2d");
                                }
                            }

                            @Override
                            public void onProgressArchiver(int pro, int num) {
                                LoginActivity act = actRef.get();
                                if (act != null) {
                                    act.setDialogProgress(pro, num);
                                }
                                MainHandler.this.pro = pro;
                                MainHandler.this.num = num;
                            }

                            @Override
                            public void onEndArchiver() {
                                isArchiverRunning = false;
                                LoginActivity act = actRef.get();
                                if (act != null) {
                                    act.dismissProgressDialog();
                                }
                                // Completion means the last progress equals the total. For
                                // example, 120 of 120 sends 2, while stopping at 87 of 120 sends
                                // 3. If no progress was ever reported, both stay 0 and 2 is sent.
                                sendEmptyMessage(pro == num ? 2 : 3);
                            }
                        });
            } else if (msg.what == 2) {
                LoginActivity act = actRef.get();
                if (act != null) {
                    act.updateView("数据解压完毕，请登录");
                }
            } else if (msg.what == 3) {
                showArchiverErrorDialog();
            }
        }

        /**
         * Confirming deletes the archive and calls `requestDownload`, which runs only while the
         * activity is resumed. Cancelling keeps the archive, so the next database check unzips it
         * again.
         */
        private void showArchiverErrorDialog() {
            DialogUtils.alertDialog(actRef.get())
                    .setTitle("提示")
                    .setMessage(
                            "解压失败，文件无效或已损坏，是否重新下载文件后解压？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    FileUtils.delFile(new File(Environment.getExternalStorageDirectory(), "DoctorAideImg.zip"));
                                    LoginActivity act = actRef.get();
                                    if (act != null) {
                                        act.requestDownload();
                                    }
                                }
                            })
                    .show();
        }
    }

    /**
     * Weakly referenced so that registering it does not extend the activity's life. It acts only
     * when the network is available and the activity still exists.
     */
    public static class NetworkChang extends BroadcastReceiver {
        final WeakReference<LoginActivity> actRef;

        NetworkChang(LoginActivity act) {
            actRef = new WeakReference<>(act);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final LoginActivity activity = actRef.get();
            if (NetWork.isAvailable() && activity != null) {
                activity.checkDatabaseValid(true);
            }
        }
    }

    /**
     * 设置别名
     *
     * @param alias 要设置的别名
     */
    private void setAliasZeroNine(String alias) {
        // Empty aliases are skipped. The shared sequence is incremented before use, so each alias
        // request is sent with a new number, and the application context is passed rather than the
        // activity.
        if (StringUtil.isEmpty(alias)) {
            return;
        }
        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        tagAliasBean.action = 2;
        TagAliasOperatorHelper.sequence++;
        tagAliasBean.alias = alias;
        tagAliasBean.isAliasAction = true;
        TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(), TagAliasOperatorHelper.sequence, tagAliasBean);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is answered only on Android 6.0 and later, where a toast reports a
        // denied overlay permission.
        if (requestCode == 100) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    // SYSTEM_ALERT_WINDOW permission not granted
                    Toast.makeText(this, "ACTION_MANAGE_OVERLAY_PERMISSION权限已被拒绝", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * An empty body means the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
