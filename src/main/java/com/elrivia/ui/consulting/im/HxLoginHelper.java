/*
 * Logs in to the Hyphenate chat server through EMClient and reports the outcome to a
 * SimpleCallback as a success flag plus a message.
 */
package com.elrivia.ui.consulting.im;

import android.text.TextUtils;
import android.util.Log;

import com.elrivia.utils.callback.SimpleCallback;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

public class HxLoginHelper {

    /**
     * 登录环信聊天服务器，账号或密码为空时不做处理
     */
    public static void loginToHX(String account, String password, final SimpleCallback listener) {
        // If either credential is empty, no login starts and the listener is never called, so
        // callers cannot count on getting a result.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            EMClient.getInstance().login(account, password, new EMCallBack() {
                @Override
                public void onSuccess() {
                    Log.e("环信登录==", "登录环信成功！");
                    listener.onResult(true, "登录成功!");
                }

                @Override
                public void onError(int i, String s) {
                    Log.e("登录聊天服务器失败--->code===" + i, ",message---->" + s);
                    // On failure, the server's error text is passed on unchanged.
                    listener.onResult(false, s);
                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
        }
    }
}
