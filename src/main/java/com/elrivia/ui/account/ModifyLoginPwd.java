/*
 * Changes the user's password. Three input fields are checked against each other and against the
 * password stored locally, then a changepwd request is posted. On success the new password is
 * written back to the local user table and the user is sent to log in again. onCreate loads the
 * stored user to get its id before initView wires the save button. Click.initData runs the local
 * checks and calls initHttp only when all pass. initHttp then works on a worker thread that reads
 * pwd_new and user_id from this activity.
 */
package com.elrivia.ui.account;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivia.bean.UserBean;
import com.elrivia.comm.FileHelper;
import com.elrivia.database.DES;
import com.elrivia.database.DbOperator;
import com.elrivia.database.UserManager;
import com.elrivia.ui.BaseActivity;
import com.elrivia.ui.LoginActivityV2;
import com.elrivia.ui.R;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.logutils.LogUtils;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改登录密码
 */
public class ModifyLoginPwd extends BaseActivity {
    /**
     * Old password, new password and its confirmation, read in that order by initData.
     */
    private EditText pwd_old, pwd_new, pwd_new2;
    private TextView save;

    private UserBean userBean;
    private String user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_modify_login_pwd);
        ImageView img_left = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        img_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ModifyLoginPwd.this.finish();
            }
        });
        TextView txt_title = (TextView) findViewById(com.calvono.publicframework.R.id.txt_title);
        txt_title.setText("修改开锁密码");
        // The selectUserInfo result is dereferenced at once, so a stored user must exist before
        // this screen opens.
        userBean = DbOperator.getInstance().selectUserInfo();
        user_id = userBean.getId();
        initView();
    }


    private void initView() {
        Click click = new Click();
        pwd_old = (EditText) findViewById(R.id.login_pwd_old);
        pwd_new = (EditText) findViewById(R.id.login_pwd_new);
        pwd_new2 = (EditText) findViewById(R.id.login_pwd_new2);
        save = (TextView) findViewById(R.id.login_save);

        save.setOnClickListener(click);

    }

    /**
     * One listener shared by the back and save views; save starts validation.
     */
    private class Click implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (view == mImgvForLeft) {
                ModifyLoginPwd.this.finish();
            } else if (view == save) {
                initData();
            }
        }

        /**
         * Checks stop at the first failure with a toast: empty old, empty new, empty confirmation,
         * new differing from confirmation, new equal to old, old differing from the stored
         * password. Example: old "a1", new and confirmation "b2", stored "a1" passes all checks
         * and reaches initHttp; confirmation "b3" stops at the mismatch toast.
         */
        private void initData() {
            String oldpwd = pwd_old.getText().toString().trim();
            if (StringUtil.isEmpty(oldpwd)) {
                ToastUtils.showLongToast(ModifyLoginPwd.this, getResources().getString(R.string.yuanmimabunengweikong));
            } else {
                String newpwd = pwd_new.getText().toString().trim();
                if (StringUtil.isEmpty(newpwd)) {
                    ToastUtils.showLongToast(ModifyLoginPwd.this, getResources().getString(R.string.xinmimabunengweikong));
                } else {
                    String newpwd2 = pwd_new2.getText().toString().trim();
                    if (StringUtil.isEmpty(newpwd2)) {
                        ToastUtils.showLongToast(ModifyLoginPwd.this, getResources().getString(R.string.querenmimabunengweikong));
                    } else {
                        if (newpwd.equals(newpwd2)) {
                            if (oldpwd.equals(newpwd)) {
                                ToastUtils.showLongToast(ModifyLoginPwd.this, getResources().getString(R.string.yuanyuxin));
                                return;
                            }
                            // Index 2 of the stored login list holds the password compared here;
                            // initHttp reads index 1 of the same list as the phone number.
                            List<String> user_list = DbOperator.getInstance().selectLoginInfo();
                            String pwd = user_list.get(2);
                            if (pwd.equals(oldpwd)) {
                                initHttp();
                            } else {
                                ToastUtils.showToast(ModifyLoginPwd.this, "原密码错误");
                            }
                        } else {
                            ToastUtils.showLongToast(ModifyLoginPwd.this, getResources().getString(R.string.shurubuyiyang));
                        }
                    }
                }
            }
        }

    }

    /**
     * Shows a progress dialog and returns with a toast when no network is reported; otherwise it
     * sends the request on a new thread and handles the reply on that thread.
     */
    private void initHttp() {
        final DialogProgress progressDialog = new DialogProgress(this);
        progressDialog.show();
        final StringBuilder post_url =
                new StringBuilder("http://www.app-server.example/api/Submit.php?");
        // The if branch is empty; only the offline case needs handling before the request.
        if (NetWorkReceiverUtils.getInstance().getNetwork()) {
        } else {
            progressDialog.dismiss();
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {

                // Each request has a new 8-character random string and a timestamp. Both are
                // joined between a constant prefix and suffix and hashed with MD5 to form the
                // signature, and both are also sent as their own parameters.
                String randomstr = FileHelper.getRandomString(8);
                String timestamp = FileHelper.getTimestamp(ModifyLoginPwd.this);
                String sign = "#SIGN_SECRET|" + timestamp + "|" + randomstr + "|SIGN_SECRET#";
                String signature = FileHelper.toMD5(sign);
                // The request sends the stored phone and password read again from the database,
                // not the typed old password.
                List<String> user_list = DbOperator.getInstance().selectLoginInfo();
                String phone = user_list.get(1);
                String pwd = user_list.get(2);
                String serial_number = FileHelper.getImieStatus(ModifyLoginPwd.this);

                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("action", "changepwd"));
                params.add(new BasicNameValuePair("username", phone));
                params.add(new BasicNameValuePair("pwd", pwd));
                params.add(new BasicNameValuePair("serial_number", serial_number));
                params.add(new BasicNameValuePair("timestamp", timestamp));
                params.add(new BasicNameValuePair("randomstr", randomstr));
                params.add(new BasicNameValuePair("signature", signature));
                // The new password goes as a one-key JSON object in the data parameter, for
                // example {"newpwd":"b2"}.
                Map<String, String> map = new HashMap<>();
                map.put("newpwd", pwd_new.getText().toString());
                Gson gson = new Gson();
                String jsonString = gson.toJson(map);
                params.add(new BasicNameValuePair("data", jsonString));
                MyHttpClient myhttpinfo = new MyHttpClient();
                String urlString = myhttpinfo.posts(params, post_url.toString());

                LogUtils.e("response===" + urlString);
                // The dialog is dismissed before the reply is parsed, so it closes on success and
                // failure alike.
                progressDialog.dismiss();

                try {
                    // A reply that is not JSON, or has no status key, goes to the JSONException
                    // branch and shows the failure toast.
                    JSONObject jsonObject = new JSONObject(urlString);
                    String status = jsonObject.getString("status");
                    // Only status "1" counts as success; any other value shows the failure toast.
                    if (status.equals("1")) {
                        ContentValues cv = new ContentValues();

                        String getDb_pwd = null;
                        String dbuser_id = null;
                        // The new password is stored DES-encrypted in column _mm, and updateData
                        // gets the user id encrypted with the same key. If the first call throws,
                        // both values stay null; if only the second throws, just the id stays
                        // null.
                        try {
                            getDb_pwd = DES.encryptDES("" + pwd_new.getText().toString(), DES.KEY);
                            dbuser_id = DES.encryptDES("" + user_id, DES.KEY);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        cv.put("_mm", getDb_pwd);
                        int rows = DbOperator.getInstance().updateData("user_info", cv, dbuser_id);
                        // A positive row count means the local copy changed. The user is then sent
                        // to the login screen with isLogBackIn set, "1" is posted on EventBus,
                        // UserManager refreshes, and this screen closes. With zero rows the user
                        // stays here with a failure toast, although the server reported success.
                        if (rows > 0) {
                            ToastUtils.showLongToast(ModifyLoginPwd.this, "修改成功");
                            Intent intent2 = new Intent(ModifyLoginPwd.this, LoginActivityV2.class);
                            intent2.putExtra("isLogBackIn", true);
                            startActivity(intent2);
                            EventBus.getDefault().post("1");
                            UserManager.INSTANCE.update();
                            ModifyLoginPwd.this.finish();
                        } else {
                            Log.e("rows", "==" + rows);
                            ToastUtils.showLongToast(ModifyLoginPwd.this, "修改失败");
                        }
                    } else {
                        ToastUtils.showLongToast(ModifyLoginPwd.this, "修改失败");
                    }
                } catch (JSONException e) {
                    ToastUtils.showLongToast(ModifyLoginPwd.this, "修改失败");
                    e.printStackTrace();
                    Log.e("aaaaaaaaaaaaaaa===", e.toString());
                }
            }
        }).

                start();
    }

}
