/*
 * Runs the account-status and password check that gates the text, book and video upgrade features,
 * then drives the text upgrade and reports its result. showPopWindow or the title-popup items call
 * getNewStatus. It sends a signed status request on a background thread, then on the UI thread
 * either shows a membership, renewal or activation dialog or goes through stateOk to the password
 * popup. The popup's confirm button asks DbOperator to verify the account, and the replies arrive
 * as messages on MyHandler, which starts the update jobs or fires the success callback. All of
 * this shares static state, so showPopWindow must run first to set context and handler, and a
 * second flow overwrites the state of the first.
 */
package com.elrivia.utils.popwindow;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrivia.base.better.Poster;
import com.elrivia.bean.UserBean;
import com.elrivia.comm.App;
import com.elrivia.comm.DialogHelper;
import com.elrivia.comm.FileHelper;
import com.elrivia.comm.LoadingTip;
import com.elrivia.database.DbOperator;
import com.elrivia.net.NetUtil;
import com.elrivia.ui.ActionItem;
import com.elrivia.ui.R;
import com.elrivia.ui.account.CommonDialog;
import com.elrivia.ui.new_activity.ToRenewActivity;
import com.elrivia.utils.PreferencesUtil;
import com.elrivia.utils.byme.KeyboardUtils;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.byme.ThreadExecutors;
import com.elrivia.utils.logutils.LogUtils;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.elrivia.view.Activation_Activity;
import com.elrivia.view.GiveMoney;
import com.elrivia.view.TitlePopup;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the activity, handler, user fields and counters set by the latest
 * call are what all later callbacks read.
 */
public class DownloadPopWindow {
    public static TitlePopup titlePopup;
    /**
     * Message codes for MyHandler: MSG_VERIFY carries the account check result, and MSG_DIR,
     * MSG_HEALTH and MSG_ARTICLE mark the three text-upgrade jobs finishing; MSG_ARTICLE also
     * equals the mode value 3 that stateOk gives type 10.
     */
    public static final int MSG_DIR = 1;
    public static final int MSG_HEALTH = 2;
    public static final int MSG_ARTICLE = 3;
    public static final int MSG_VIDEO = 4;
    public static final int MSG_BOOK = 5;
    public static final int MSG_ALL = 6;//所有项目
    public static final int MSG_VERIFY = 7;//验证
    /**
     * Held statically; a later InputAndCheckAccountPwd call dismisses it if it is still showing
     * before building another.
     */
    public static PopupWindow mPopup;//弹出框
    /**
     * Created in showPopWindow on the calling thread; InputAndCheckAccountPwd passes it to
     * DbOperator, so that method needs showPopWindow to have run first.
     */
    public static MyHandler handler;


    /**
     * Activity used by every dialog, toast, window-alpha change and popup; replaced on each
     * showPopWindow call.
     */
    public static Activity context;
    /**
     * Item counts shown in the title popup built by initPopWindow; they are read there but not set
     * in this class.
     */
    public static int articleCount;
    public static int bookCount;
    public static int videoCount;

    /**
     * Marks a count as not yet reported, and is also the code handed to a Callback when the status
     * request fails.
     */
    public static final int INITIA_VALUE = -1;
    /**
     * Completion flags and counts of the three text-upgrade jobs; setOriginalValue resets them
     * before each verification, so flags left from an earlier run cannot make the summary dialog
     * appear early.
     */
    public static boolean dirDone, healthDone, articleDone, videoDone;
    public static int dirCount = INITIA_VALUE, healthCount = INITIA_VALUE, articleOrVideoCount = INITIA_VALUE;
    /**
     * Which upgrade the current verification is for (3 to 6, from stateOk); MyHandler reads it to
     * decide what to run after the account check passes.
     */
    public static int updateWhich1;
    public static UserBean userBean;
    public static String username;
    public static String realname;
    public static String etime;
    public static String code;
    public static String messages;
    public static String user_id;
    /**
     * Shared Bundle of name, account and expiry, filled just before opening the payment or renewal
     * screen; keys set by an earlier dialog stay in it.
     */
    public static Bundle bundle = new Bundle();

    /**
     * Success listener from the three-argument showPopWindow; it is handed to the handler only
     * when the confirm button is pressed, and it stays in place until replaced.
     */
    private static OnVerifySuccessCallback mCallback;


    /**
     * Loads the stored user into the static fields and starts the status check without a callback,
     * so a status of 1 leads straight to the password popup through stateOk. userBean must not be
     * null here, since its getters are called without a check.
     */
    public static void showPopWindow(int type, Activity con) {
        context = con;
        handler = new MyHandler();
        userBean = DbOperator.getInstance().selectUserInfo();//获取用户信息
        username = userBean.getUsername();
        realname = userBean.getRealname();
        etime = "";
        user_id = userBean.getId() + "";
        getNewStatus(type, context);
    }

    /**
     * Same setup, but it also stores the success listener and may pass a Callback to getNewStatus.
     * When a callback is given, getNewStatus skips stateOk on status 1, so the listener is
     * notified instead of the password popup reopening.
     */
    public static void showPopWindow(int type, Activity con, OnVerifySuccessCallback mCallback) {
        DownloadPopWindow.mCallback = mCallback;
        context = con;
        handler = new MyHandler();
        userBean = DbOperator.getInstance().selectUserInfo();//获取用户信息
        username = userBean.getUsername();
        realname = userBean.getRealname();
        etime = "";
        user_id = userBean.getId() + "";
        Callback callback = null;
        // 类型11、12、13且已验证过时，状态为1直接回调验证成功
        if ((type == 11 || type == 12 || type == 13) && App.getInstance().getAlarmCount() >= 1) {
            // The lambda reads the static mCallback at the moment it runs, not the value passed
            // in, so a later showPopWindow call that replaces the listener changes who is
            // notified.
            callback = code -> {
                if (code == 1) {
                    if (DownloadPopWindow.mCallback != null) {
                        DownloadPopWindow.mCallback.onVerifySuccess();
                    }
                }
            };
        }
        getNewStatus(type, con, callback);
    }

    /**
     * Blocking variant: it runs the request on a new thread and joins it, so the calling thread
     * waits for the whole round trip. It returns the shared static code, which keeps its earlier
     * value if the response cannot be parsed.
     */
    public static String getStatus(Context con) {
        final String builder = "http://api.clinic-query.example/api/Query.php?";
        // The missing-network toast does not stop the request; it is still sent.
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(con, "请连接网络!");
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> paras = new ArrayList<NameValuePair>();
                paras.add(new BasicNameValuePair("action", "get_status"));
                String responseStr = new MyHttpClient().posts(paras, builder, con);
                LogUtils.e("response===" + responseStr);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(responseStr);
                    code = jsonObject.getString("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("aaaaaaaaaaaaaaa===", e.toString());
                }
            }
        });
        thread.start();
        try {
            // Interruption ends the wait early, restores the interrupt flag and returns whatever
            // code holds at that point.
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        return code;

    }

    /**
     * Asynchronous variant: it runs on ThreadExecutors and hands the parsed status to the callback
     * through Poster.post. Any failure, from the request or from the JSON, reports INITIA_VALUE
     * (-1). It also writes the shared static code.
     */
    public static void getStatus(Context con, Callback callback) {
        final String builder = "http://api.clinic-query.example/api/Query.php?";
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(con, "请连接网络!");
        }
        ThreadExecutors.execute(() -> {
            try {
                List<NameValuePair> paras = new ArrayList<>();
                paras.add(new BasicNameValuePair("action", "get_status"));
                String responseStr = new MyHttpClient().posts(paras, builder, con);
                JSONObject jsonObject = new JSONObject(responseStr);
                code = jsonObject.getString("status");
                if (callback != null) {
                    // StringUtils.parseInt converts the status text, e.g. "105" becomes 105; a
                    // null callback just skips the report.
                    Poster.post(() -> callback.onCode(StringUtils.parseInt(code)));
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    Poster.post(() -> callback.onCode(INITIA_VALUE));
                }
            }
        });
    }

    public static void getNewStatus(final int type, final Activity context) {
        getNewStatus(type, context, null);
    }

    /**
     * Sends a signed get_status request on a new thread, then handles the reply on the UI thread
     * of the given activity. Types 3 and 10 to 13 take the full branch with membership, renewal
     * and activation dialogs, while any other type only updates the stored permission flag. The
     * callback, if any, receives the numeric status before any dialog is shown, and it receives
     * INITIA_VALUE when the reply is not valid JSON.
     */
    public static void getNewStatus(final int type, final Activity context, final Callback callback) {

        // Device id, timestamp and random string are computed on the caller's thread before the
        // network check.
        final String deviceId = FileHelper.getImieStatus(context);//获取设备唯一标识码

        final String timestamp = FileHelper.getTimestamp(context);  //获取时间戳
        final String randomstr = FileHelper.getRandomString(10); //获取随机10位字符串

        // The signature is the MD5 of fixed markers around the timestamp and random string, joined
        // by '|'; the same two values are sent below, so the signature matches the exact values in
        // the request.
        String ok = "#YOUR_SIGN_KEY|" + timestamp + "|" + randomstr + "|YOUR_SIGN_KEY#";
        final String signature = FileHelper.toMD5(ok); //生成MD5加密字符串

        List<String> info = DbOperator.getInstance().selectLoginInfo();//获取帐号、密码

        // The login list is read by position, index 1 for the account and 2 for the password, so
        // it must hold at least three entries.
        final String account_txt = info.get(1);//帐号
        final String pwd = info.get(2);//密码

        final String builder = "http://api.clinic-query.example/api/Query.php?";
        // With no network the method returns before any request, and the callback is never called.
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(context, "请连接网络!");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> paras = new ArrayList<NameValuePair>();
                paras.add(new BasicNameValuePair("action", "get_status"));
                paras.add(new BasicNameValuePair("timestamp", timestamp));     //获取时间戳
                paras.add(new BasicNameValuePair("randomstr", randomstr)); //获取随机10位字符串
                paras.add(new BasicNameValuePair("username", account_txt)); //帐号
                paras.add(new BasicNameValuePair("pwd", pwd));   //密码
                paras.add(new BasicNameValuePair("serial_number", deviceId));
                paras.add(new BasicNameValuePair("signature", signature));//签名

                String responseStr = new MyHttpClient().posts(paras, builder);
                LogUtils.e("response===" + responseStr);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(responseStr);
                    // A local code shadows the static field, so this method leaves
                    // DownloadPopWindow.code untouched.
                    final String code = jsonObject.getString("status");
                    // Stored statically because showMessage and showMessages display it later on
                    // the UI thread.
                    messages = jsonObject.getString("msg");
                    if (type == MSG_ARTICLE || type == 10 || type == 11 || type == 12 || type == 13) {

                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The callback hears the status first, whatever dialog follows.
                                if (callback != null) {
                                    callback.onCode(StringUtils.parseInt(code));
                                }
                                // Status branches: 105 offers the membership screen and 106 the
                                // renewal screen. 113 and 118 clear the saved permission and show
                                // the server message, with 118 also offering activation. 1 without
                                // a callback saves the permission and opens the password popup.
                                // Any other status, including 1 with a callback, only logs the
                                // days value from dataList.
                                if (code.equals("105")) {
                                    final CommonDialog dialog = new CommonDialog(context, R.style.dialog);
                                    dialog.setContent("该服务需要加入医师联盟会员");
                                    dialog.setRightBtnText("前往成为会员");
                                    dialog.setLeftBtnText("取消");
                                    dialog.setListener(new CommonDialog.DialogClickListener() {
                                        @Override
                                        public void onRightBtnClick(Dialog dialog) {
                                            // The bundle is filled only when the user confirms, so
                                            // it holds the static name, account and expiry as they
                                            // are at that moment.
                                            bundle.putString("name", realname);
                                            bundle.putString("hao", username);
                                            bundle.putString("qi", etime);
                                            gotoActivity(context, bundle, GiveMoney.class);

                                        }

                                        @Override
                                        public void onLeftBtnClick(Dialog dialog) {
                                            dialog.dismiss();
                                        }

                                    });
                                    dialog.show();

                                } else if (code.equals("113")) {
                                    PreferencesUtil.put(context, "Registration_State", false);//保存用户权限状态
                                    showMessage(context);

                                } else if (code.equals("106")) {
                                    final CommonDialog dialog = new CommonDialog(context, R.style.dialog);
                                    dialog.setContent("您好，您的医师宝账号已过期，为不影响相关功能正常使用，请点击前往续费");
                                    dialog.setRightBtnText("前往续费");
                                    dialog.setLeftBtnText("取消");
                                    dialog.setListener(new CommonDialog.DialogClickListener() {
                                        @Override
                                        public void onRightBtnClick(Dialog dialog) {
                                            bundle.putString("name", realname);
                                            bundle.putString("hao", username);
                                            bundle.putString("qi", etime);
                                            gotoActivity(context, bundle, ToRenewActivity.class);

                                        }

                                        @Override
                                        public void onLeftBtnClick(Dialog dialog) {
                                            dialog.dismiss();
                                        }

                                    });
                                    dialog.show();

                                } else if (code.equals("118")) {
                                    PreferencesUtil.put(context, "Registration_State", false);//保存用户权限状态
                                    showMessages(context);

                                } else if (code.equals("1") && callback == null) {
                                    PreferencesUtil.put(context, "Registration_State", true);//保存用户权限状态
                                    stateOk(type);
                                } else {
                                    // dataList is itself a JSON string, parsed a second time to
                                    // read days; a missing key only prints the exception.
                                    try {
                                        String dataList = jsonObject.getString("dataList");
                                        JSONObject jsonObject1 = new JSONObject(dataList);
                                        String days = jsonObject1.getString("days");
                                        Log.i("tag", days);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    } else {
                        // Types outside 3 and 10 to 13 land here, and stateOk returns at once for
                        // every such type. So status 1 only saves the permission, the unlisted
                        // codes change nothing, and no callback is called on this path.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (code.equals("1")) {
                                    PreferencesUtil.put(context, "Registration_State", true);//保存用户权限状态
                                    stateOk(type);
                                } else if (code.equals("113")) {
                                    PreferencesUtil.put(context, "Registration_State", false);//保存用户权限状态
                                    showMessage(context);

                                } else if (code.equals("118")) {
                                    PreferencesUtil.put(context, "Registration_State", false);//保存用户权限状态
                                    showMessages(context);

                                } else {
                                    stateOk(type);
                                }
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Only a JSON parse failure reaches this path; it shows a retry toast and
                    // passes INITIA_VALUE to the callback.
                    context.runOnUiThread(() -> {
                        ToastUtils.showToast(context, "获取数据失败，请稍后重试");
                        if (callback != null) {
                            callback.onCode(INITIA_VALUE);
                        }
                    });
                }

            }
        }).start();
    }

    /**
     * Starts cls from the given activity with the bundle's entries copied into the intent extras.
     */
    public static void gotoActivity(Activity activity, Bundle bundle, Class cls) {
        Intent intent = new Intent(activity, cls);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Plain notice with the server's last msg text; it is not cancelable, so only the OK button
     * closes it, and that button does nothing else.
     */
    public static void showMessage(Activity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.alert_icon);
        builder.setTitle("提示");
        builder.setCancelable(false);

        builder.setMessage(messages);
        builder.setPositiveButton("确定", null);
        builder.create().show();
    }

    /**
     * Same notice, but OK opens the activation screen with user_id from the last showPopWindow
     * call; Cancel just closes it.
     */
    public static void showMessages(final Activity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.alert_icon);
        builder.setTitle("提示");
        builder.setCancelable(false);
        builder.setMessage(messages);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Intent intent = new Intent(context, Activation_Activity.class);//激活
                intent.putExtra("user_id", user_id + "");
                Log.e("666user_id", user_id);
                context.startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    /**
     * Maps a request type to the popup mode: 10 to 3 (text), 11 to 4 (video), 12 to 5 (books), 13
     * to 6 (video books); any other type returns without showing anything.
     */
    public static void stateOk(int type) {
        int i = 0;
        if (type == 10) {
            i = 3;//文字版本升级
        } else if (type == 11) {
            i = 4;//视频版本升级
        } else if (type == 12) {
            i = 5;//医学书籍
        } else if (type == 13) {
            i = 6;//医学视频书籍
        } else {
            return;
        }
        InputAndCheckAccountPwd(i);
    }

    /**
     * Shows the centered password popup for the given mode, dims the activity to half opacity and
     * opens the keyboard after 200 ms. On confirm it compares the typed password and this device's
     * id with the stored user, then asks DbOperator to verify the account. The reply reaches
     * MyHandler as MSG_VERIFY. This needs context and handler from showPopWindow.
     */
    public static void InputAndCheckAccountPwd(final int updateWhich) {
        if (!NetUtil.hasNetwork(context)) {
            ToastUtils.showToast(context, "请连接网络！");
            return;
        }
        // A popup already showing is dismissed before the new one is built; otherwise the window
        // alpha is reset to full opacity.
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
        } else {
            WindowManager.LayoutParams attrs = context.getWindow().getAttributes();
            attrs.alpha = 1.0f;//0.0-1.0
            context.getWindow().setAttributes(attrs);
        }
        View view = View.inflate(context, R.layout.common_layout_dilaog_shuru, null);
        // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT layout values; the width is replaced
        // below with 80 percent of the screen.
        mPopup = new PopupWindow(view, -1, -2);
        mPopup.setFocusable(true);
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attrs = context.getWindow().getAttributes();
                attrs.alpha = 1.0f;//0.0-1.0
                context.getWindow().setAttributes(attrs);
            }
        });
        mPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        final EditText pwd = view.findViewById(R.id.pwd);
        TextView user_name = view.findViewById(R.id.user_name);
        TextView tv = view.findViewById(R.id.common_dialog_content);
        // The mode sets only the heading; values outside 3 to 6 keep the layout's default text.
        switch (updateWhich) {
            case 3:
                tv.setText("文字技术升级验证");
                break;
            case 4:
                tv.setText("视频技术升级验证");
                break;
            case 5:
                tv.setText("医学书籍升级验证");
                break;
            case 6:
                tv.setText("医学视频书籍升级验证");
                break;
        }
        // The user is reread from the database instead of using the static userBean, so the check
        // uses the current stored record; without a user name the popup is never shown.
        final UserBean userBean = DbOperator.getInstance().selectUserInfo();
        if (userBean == null || userBean.getUsername() == null) {
            ToastUtils.showToast(context, "未找到相关的用户信息！");
            return;
        } else {
            user_name.setText("医师宝账号：" + userBean.getUsername());
        }
        TextView cancle = view.findViewById(R.id.common_dialog_cancle);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopup.dismiss();
            }
        });
        TextView enter = view.findViewById(R.id.common_dialog_ok);
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The success listener is attached to the handler only here, so the handler
                // reports to whichever listener was stored when confirm is pressed.
                handler.setCallback(mCallback);
                String username = null;
                if (userBean != null && userBean.getUsername() != null) {
                    username = userBean.getUsername();
                }

                String password = pwd.getText().toString();
                // Blank or whitespace-only input is rejected before any network call.
                if (username == null || username.trim().length() <= 0 || password == null || password.trim().length() <= 0) {
                    ToastUtils.showToast(context, "请输入密码！");
                    return;
                }
                if (!NetUtil.hasNetwork(context)) {
                    ToastUtils.showToast(context, "请连接网络！");
                    return;
                }
                // Counters and flags are reset before updateWhich1 is set, because
                // setOriginalValue also clears updateWhich1 to 0.
                setOriginalValue();
                updateWhich1 = updateWhich;
                if (userBean != null) {
                    // The check passes only if the typed password equals the stored one and the
                    // device id equals the saved serial number; otherwise the field is cleared for
                    // another try.
                    if (username.equals(userBean.getUsername()) && password.equals(userBean.getMm())
                            && FileHelper.getImieStatus(context).equals(userBean.getSerial_number())) {
                        mPopup.dismiss();
                        WindowManager.LayoutParams attrs = context.getWindow().getAttributes();
                        attrs.alpha = 1.0f;//0.0-1.0
                        context.getWindow().setAttributes(attrs);
                        // The reply arrives later on handler as MSG_VERIFY; only mode 3 shows a
                        // progress indicator, which MyHandler dismisses when the jobs finish or
                        // the verification fails.
                        DbOperator.getInstance().verifyUserDate(handler, MSG_VERIFY, username, password, 0);
                        if (updateWhich == 3) {
                            LoadingTip.showProgress(context, "正在升级文字技术...");
                        }
                    } else {
                        ToastUtils.showToast(context, "请输入正确的密码！");
                        pwd.setText("");
                    }
                } else {
                    ToastUtils.showToast(context, "sorry，没有相关的用户信息！");
                }
            }
        });
        WindowManager wm = (WindowManager) context.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        // Popup width is 80 percent of the display width, e.g. 1080 px gives 864 px.
        mPopup.setWidth(width * 8 / 10);
        mPopup.showAtLocation(context.getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);
        mPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Set after showing; the popup keeps one dismiss listener, so this is the one that runs:
        // it hides the keyboard and restores full opacity.
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                KeyboardUtils.hideKeyboard(context);
                WindowManager.LayoutParams attrs = context.getWindow().getAttributes();
                attrs.alpha = 1.0f;//0.0-1.0
                context.getWindow().setAttributes(attrs);
            }
        });
        //设置背景半透明显示
        WindowManager.LayoutParams attrs = context.getWindow().getAttributes();
        attrs.alpha = 0.5f;//0.0-1.0
        context.getWindow().setAttributes(attrs);
        // Deferred by 200 ms so the focus and keyboard request come after the popup is shown.
        pwd.postDelayed(new Runnable() {
            @Override
            public void run() {
                pwd.requestFocus();
                KeyboardUtils.showKeyboard(pwd);
            }
        }, 200);
    }


    /**
     * Receives the numeric status from getStatus or getNewStatus, or INITIA_VALUE on failure.
     */
    public static interface Callback {
        void onCode(int code);
    }

    /**
     * Called by MyHandler once a video or book verification passes, or by the showPopWindow
     * callback when the status is 1.
     */
    public interface OnVerifySuccessCallback {
        void onVerifySuccess();
    }

    /**
     * Receives the verification result and job-completion messages on the thread that created it,
     * and reads the static updateWhich1, counters and context.
     */
    private static class MyHandler extends Handler {

        /**
         * Success listener copied from mCallback when the confirm button is pressed.
         */
        private OnVerifySuccessCallback callback;

        private void setCallback(OnVerifySuccessCallback callback) {
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_VERIFY) {
                // msg.obj is a String array: element 0 is the status text, and elements 1 and 2,
                // together with arg1, are passed on to the article update.
                String[] str = (String[]) msg.obj;
                // Only this exact status text counts as success; any other text is shown as a
                // toast after the progress indicator is dismissed.
                if ("账号正常可用".equals(str[0])) {
                    if (!NetUtil.hasNetwork(context)) {
                        LoadingTip.dismissProgress();
                        ToastUtils.showToast(context, "请连接网络！");
                        return;
                    }
                    // Mode 3 starts three update jobs whose completions come back as MSG_DIR,
                    // MSG_HEALTH and MSG_ARTICLE. Modes 4 to 6 record a passed verification in the
                    // app, which lets later showPopWindow calls for types 11 to 13 take the
                    // callback path, and then notify the listener.
                    switch (updateWhich1) {
                        case 3:
                            DbOperator.getInstance().updateDirs(handler, MSG_DIR);
                            DbOperator.getInstance().updateHealthManager(handler, MSG_HEALTH);
                            DbOperator.getInstance().updateAllArticles(handler, MSG_ARTICLE, str[1], str[2], msg.arg1);
                            break;
                        case 4:
                        case 5:
                        case 6: {
                            App.getInstance().setAlarmCount(1);
                            ToastUtils.showToast(context, "验证成功，欢迎使用");
                            if (callback != null) {
                                callback.onVerifySuccess();
                            }
                        }
                        break;
                    }
                } else {
                    LoadingTip.dismissProgress();
                    ToastUtils.showToast(context, str[0]);
                }
            } else {
                // updateWhich1 3 equals MSG_ARTICLE, so this is the text mode. Each job stores its
                // count from arg2 and sets its flag, and whichever finishes last, in any order,
                // dismisses the progress and shows one summary. For example, dirCount 12 and
                // articleOrVideoCount 40 show counts 12 and 40; healthCount is kept but not shown.
                if (updateWhich1 == MSG_ARTICLE) {//文字版本
                    switch (msg.what) {
                        case MSG_DIR:
                            dirCount = msg.arg2;
                            dirDone = true;
                            if (healthDone && articleDone) {
                                LoadingTip.dismissProgress();
                                DialogHelper.showConfirmDialog(context, "健康管理本次升级完成\n"
                                        + "医学栏目本次升级" + DownloadPopWindow.dirCount + "条\n"
                                        + "医学知识库本次升级" + DownloadPopWindow.articleOrVideoCount + "条");

                            }
                            break;

                        case MSG_HEALTH:
                            healthCount = msg.arg2;
                            healthDone = true;
                            if (dirDone && articleDone) {
                                LoadingTip.dismissProgress();
                                DialogHelper.showConfirmDialog(context, "健康管理本次升级完成\n"
                                        + "医学栏目本次升级" + DownloadPopWindow.dirCount + "条\n"
                                        + "医学知识库本次升级" + DownloadPopWindow.articleOrVideoCount + "条");


                            }
                            break;

                        case MSG_ARTICLE:
                            articleOrVideoCount = msg.arg2;
                            articleDone = true;
                            if (dirDone && healthDone) {
                                LoadingTip.dismissProgress();

                                DialogHelper.showConfirmDialog(context, "健康管理本次升级完成\n"
                                        + "医学栏目本次升级" + DownloadPopWindow.dirCount + "条\n"
                                        + "医学知识库本次升级" + DownloadPopWindow.articleOrVideoCount + "条");

                            }
                            break;

                    }
                } else if (updateWhich1 == MSG_VIDEO) {//视频版本
                    // Video mode reacts only to MSG_VIDEO and dismisses the progress only if
                    // dirDone is already set.
                    if (msg.what == MSG_VIDEO) {
                        articleOrVideoCount = msg.arg2;
                        videoDone = true;
                        if (dirDone) {
                            LoadingTip.dismissProgress();
                        }
                    }
                }
            }
        }
    }


    /**
     * Sets every count back to -1, every flag to false and the mode to 0 before a new
     * verification.
     */
    public static void setOriginalValue() {
        articleOrVideoCount = -1;
        healthCount = -1;
        dirCount = -1;
        updateWhich1 = 0;
        videoDone = false;
        articleDone = false;
        healthDone = false;
        dirDone = false;
    }

    /**
     * Builds the title-bar popup with three items showing articleCount, bookCount and videoCount;
     * context must already be set.
     */
    public static void initPopWindow() {
        /** 实例化标题栏弹窗 */
        titlePopup = new TitlePopup(context, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titlePopup.setItemOnClickListener(onitemClick);
        // 给标题栏弹窗添加子类
        titlePopup.addAction(new ActionItem(context, R.string.air_updata, R.drawable.text_icon, articleCount));
        titlePopup.addAction(new ActionItem(context, R.string.book_updata, R.drawable.book_icon, bookCount));
        titlePopup.addAction(new ActionItem(context, R.string.video_updata, R.drawable.video_icon, videoCount));

    }

    /**
     * Item positions map to request types: 0 to 10 (text), 1 to 12 (books), 2 to 11 (video), each
     * checked for network first.
     */
    public static TitlePopup.OnItemOnClickListener onitemClick = new TitlePopup.OnItemOnClickListener() {

        @Override
        public void onItemClick(ActionItem item, int position) {
            switch (position) {
                case 0:
                    if (!NetUtil.hasNetwork(context)) {
                        ToastUtils.showToast(context, "请连接网络！");
                        return;
                    }
                    DownloadPopWindow.getNewStatus(10, context);
                    break;

                case 1:
                    if (!NetUtil.hasNetwork(context)) {
                        ToastUtils.showToast(context, "请连接网络！");
                        return;
                    }
                    DownloadPopWindow.getNewStatus(12, context);
                    break;
                case 2:
                    if (!NetUtil.hasNetwork(context)) {
                        ToastUtils.showToast(context, "请连接网络！");
                        return;
                    }
                    DownloadPopWindow.getNewStatus(11, context);
                    break;
            }

        }
    };
}
