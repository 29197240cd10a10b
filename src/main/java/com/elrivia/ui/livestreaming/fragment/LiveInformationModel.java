/*
 * Places a sign-up order for a live session and turns the server reply into what each payment SDK
 * needs. Both public methods share createPayRequest and differ only in the pay type and in how
 * they read the reply's data: as a JSON object built into a WeChat PayReq, or as an Alipay order
 * string. A reply whose status is not ok becomes a MineException carrying the server message.
 * Every outcome returns through doOnSuccess or doOnError.
 */
package com.elrivia.ui.livestreaming.fragment;

import android.support.annotation.NonNull;

import com.elrivia.base.better.MineException;
import com.elrivia.base.better.OldRawResponse;
import com.elrivia.base.better.http.core.OkCallback;
import com.elrivia.base.better.http.core.OkFaker;
import com.elrivia.base.better.http.core.OkFunction;
import com.elrivia.base.better.http.core.OkSource;
import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.database.UserManager;
import com.tencent.mm.sdk.modelpay.PayReq;

import okhttp3.Response;

import org.json.JSONObject;

public class LiveInformationModel extends BaseModel {

    public void signUpByWechat(String bookId, final Callback<PayReq> callback) {
        // Pay type 1 marks a WeChat order. The presenter calls this method when signUp receives 1.
        createPayRequest(bookId, 1)
                .mapResponse(new OkFunction<Response, OkSource<PayReq>>() {
                    @Override
                    public OkSource<PayReq> apply(@NonNull Response source) throws Exception {
                        OldRawResponse response = OldRawResponse.from(source);

                        if (response.isOk()) {
                            JSONObject object = response.getDataAsJSONObject();
                            // Only an ok reply reaches createWxReq, and its data must be a JSON
                            // object.
                            return OkSource.just(createWxReq(object));
                        } else {
                            return OkSource.error(new MineException(response.getMsg()));
                        }
                    }
                })
                .enqueue(new OkCallback<PayReq>() {
                    @Override
                    public void onSuccess(@NonNull PayReq request) {
                        doOnSuccess(callback, request);
                    }

                    @Override
                    public void onError(Throwable ex) {
                        doOnError(callback, ex);
                    }
                });
    }

    public void signUpByAlipay(String bookId, final Callback<String> callback) {
        // Pay type 2 marks an Alipay order. The reply's data is passed on unchanged as the order
        // string.
        createPayRequest(bookId, 2)
                .mapResponse(new OkFunction<Response, OkSource<String>>() {
                    @Override
                    public OkSource<String> apply(@NonNull Response source) throws Exception {
                        OldRawResponse response = OldRawResponse.from(source);

                        if (response.isOk()) {
                            String data = response.getDataAsString();
                            return OkSource.just(data);
                        } else {
                            return OkSource.error(new MineException(response.getMsg()));
                        }
                    }
                }).enqueue(new OkCallback<String>() {
            @Override
            public void onSuccess(@NonNull String s) {
                doOnSuccess(callback, s);
            }

            @Override
            public void onError(Throwable ex) {
                doOnError(callback, ex);
            }
        });
    }

    /**
     * Posts two form fields, action="video_order" and data. The data field bundles the current
     * user's id and name from UserManager with the session id and the pay type. Example:
     * createPayRequest("42", 2) sends book_id 42 and paytype 2.
     */
    private OkFaker createPayRequest(String bookId, int action) {
        String id = UserManager.INSTANCE.getUserId();
        String username = UserManager.INSTANCE.getUsername();

        OkFaker.Parameters data = new OkFaker.Parameters();
        data.add("mid", id);
        data.add("username", username);
        data.add("book_id", bookId);
        data.add("paytype", action);

        return newPost()
                .addFormParameter("action", "video_order")
                .addFormParameter("data", data);
    }

    /**
     * optString yields an empty string for any missing key, so a partial reply still builds a
     * PayReq instead of failing.
     */
    private PayReq createWxReq(JSONObject json) {
        String appId = json.optString("appid");
        String partnerId = json.optString("partnerid");
        String prepayId = json.optString("prepayid");
        String nonceStr = json.optString("noncestr");
        String timeStamp = json.optString("timestamp");
        String sign = json.optString("sign");
        String orderId = json.optString("order_id");
        String packages = json.optString("packages");

        PayReq request = new PayReq();
        request.appId = appId;
        request.partnerId = partnerId;
        request.prepayId = prepayId;
        request.nonceStr = nonceStr;
        request.timeStamp = timeStamp;
        // The reply's "packages" field fills packageValue.
        request.packageValue = packages;
        request.sign = sign;
        // The order id is placed in extData, but LiveInformationPresenter replaces it with
        // "common" before sending.
        request.extData = orderId;

        return request;
    }
}
