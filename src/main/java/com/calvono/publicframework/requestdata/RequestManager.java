/*
 * Sends form-encoded GET and POST calls through OkHttpUtils and reads a JSON envelope with status,
 * msg and dataList fields. A status of "1" with usable dataList passes that text to AnalyzeJson,
 * which subclasses override to build a CallBackObject. Other outcomes become no-data or a failure
 * message. Each outcome reaches the CallBack through a Handler on the main looper, so callbacks
 * run on the UI thread in posting order.
 */
package com.calvono.publicframework.requestdata;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calvono.publicframework.beans.CallBackObject;
import com.calvono.publicframework.tool.FingethLogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParseException;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

import okhttp3.Call;

import org.json.JSONObject;

// 网络请求的父类
public class RequestManager {
    /**
     * Bound to the main looper; OnFail, onNoData and onSuccess post through it.
     */
    private Handler handler=new Handler(Looper.getMainLooper());
    /**
     * Sends params as query parameters, with 60-second connect, read and write timeouts.
     */
    protected void get(final int reqTag, final String ipurl,
                       HashMap params, final boolean showProcessDialog,
                       final CallBack callBack, Context context) {
        GetBuilder okHttpUtils = OkHttpUtils.get().url(ipurl);
        okHttpUtils.params(params)
                .build()
                .connTimeOut(60000)
                .readTimeOut(60000)
                .writeTimeOut(60000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, final Exception e, int id) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                String message = e.getLocalizedMessage();
                                if (message != null) {
                                    if (message.contains("502")) {// 服务器出错502,无效地址
                                    } else if (message
                                            .contains("No address associated with hostname")) {// 无法连接
                                    } else if (e instanceof TimeoutException) {// 连接服务器超时
                                    } else {
                                    }
                                }
                                // Whatever the exception, the caller receives the same fixed
                                // connection-failure text.
                                OnFail(callBack, "连接服务器失败", reqTag);

                            }
                        });
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        try {
                            // A null body is a failure, while an empty body counts as no data.
                            if (response == null) {
                                if (callBack != null) {
                                    OnFail(callBack, "没有返回数据", reqTag);
                                }
                                return;
                            } else if (response.isEmpty()) {
                                if (callBack != null) {// 没有数据
                                    onNoData(callBack, reqTag);
                                }
                                return;
                            }
                            // The body must be a JSON object with a status; "1" means success and
                            // anything else is an error carrying the server's msg.
                            JSONObject jObject = new JSONObject(response);
                            String code = jObject.getString("status");
                            if (code.equals("1")) {
                                // Without a dataList key the call succeeded with no payload, and
                                // onSuccess receives a null object, so callbacks must accept null.
                                if (!jObject.has("dataList")) {
                                    if (callBack != null) {
                                        onSuccess(callBack, reqTag,null);
                                    }

                                } else if (!jObject.getString("dataList")
                                        .isEmpty()
                                        && !jObject.getString("dataList").equals("[]")
                                        && !"null".equals(jObject.getString("dataList"))) {
                                    String data = jObject.getString("dataList");

                                    if (callBack != null) {

                                        // AnalyzeJson runs before anything is posted, so an
                                        // exception from it skips onSuccess and lands in the catch
                                        // below.
                                        onSuccess(callBack, reqTag, AnalyzeJson(
                                                data, reqTag, params));
                                    }
                                } else {
                                    if (callBack != null) {
                                        onNoData(callBack, reqTag);
                                    }
                                }
                            } else {
                                if (callBack != null) {
                                    // If msg is absent, getString throws and the error becomes the
                                    // generic format failure below.
                                    String msg = jObject.getString("msg");
                                    OnFail(callBack, msg, reqTag);
                                }
                            }

                        } catch (Exception e) {
                            Log.i("wxmijl", String.valueOf(e.getMessage()));
                            if (callBack != null) {
                                OnFail(callBack, "格式化数据出错", reqTag);
                            }
                        }

                    }
                });
    }

    // post请求
    public void post(final int reqTag, final String ipurl,
                        HashMap params, final boolean showProcessDialog,
                        final CallBack callBack, Context context) {
        // This catches only errors raised while building or enqueuing the call; those are printed
        // and reported to the callback as a failure.
        try {
            // Logs the target URL and the form params before sending.
            FingethLogUtils.log("url : "
                    + ipurl);
            FingethLogUtils.log("request : " +params);
            // Sends params as a form-encoded body with the same 60-second timeouts as get.
            PostFormBuilder okHttpUtils = OkHttpUtils.post().url(ipurl);
            okHttpUtils.params(params)
                    .build()
                    .connTimeOut(60000)
                    .readTimeOut(60000)
                    .writeTimeOut(60000)
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Call call, final Exception e, int id) {

                            handler.post(new Runnable() {
                                @Override
                                public void run() {

                                    String message = e.getLocalizedMessage();
                                    if (message != null) {
                                        if (message.contains("502")) {//服务器出错502,无效地址
                                        } else if (message.contains("No address associated with hostname")) {//无法连接
                                        } else if (e instanceof TimeoutException) {//连接服务器超时
                                        } else {
                                        }
                                    }
                                    // As in get, every transport error reaches the caller as the
                                    // same fixed connection-failure text.
                                    OnFail(callBack, "连接服务器失败", reqTag);
                                }
                            });
                        }

                        @Override
                        public void onResponse(String response, int id) {

                            try {
                                if (response == null) {
                                    if (callBack != null) {
                                        OnFail(callBack, "没有返回数据", reqTag);
                                    }
                                    return;
                                } else if (response.isEmpty()) {
                                    if (callBack != null) {//没有数据
                                        onNoData(callBack, reqTag);
                                    }
                                    return;
                                }
                                // The raw body is logged only after the null and empty checks.
                                FingethLogUtils.log(response);

                                JSONObject jObject = new JSONObject(response);
                                String code = jObject.getString("status");
                                if (code.equals("1")) {
                                    // Same envelope rules as get, except that "[]" is not treated
                                    // as no data here. It goes to AnalyzeJson, which for list
                                    // types yields an empty list passed to onSuccess.
                                    if (!jObject.has("dataList")) {
                                        if (callBack != null) {
                                            onSuccess(callBack, reqTag, null);
                                        }

                                    } else if (!jObject.getString("dataList")
                                            .isEmpty()
                                            && !"null".equals(jObject.getString("dataList"))) {
                                        String data = jObject.getString("dataList");

                                        if (callBack != null) {

                                            onSuccess(callBack, reqTag, AnalyzeJson(
                                                            data, reqTag, params));
                                        }
                                    } else {
                                        if (callBack != null) {
                                            onNoData(callBack, reqTag);
                                        }
                                    }
                                } else {
                                    if (callBack != null) {
                                        // As in get, a missing msg makes this throw, so the
                                        // failure becomes the generic format error.
                                        String msg = jObject.getString("msg");
                                        if (code.equals("0099")) {// 0099 不做特殊处理
                                        }
                                        OnFail(callBack, msg, reqTag);
                                    }
                                }

                            } catch (Exception e) {
                                Log.i("wxmijl", String.valueOf(e.getMessage()));
                                if (callBack != null) {
                                    OnFail(callBack, "格式化数据出错", reqTag);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            if (callBack != null) {
                OnFail(callBack, "连接服务器失败", reqTag);
            }
        }
    }

    /**
     * Posts the failure to the main thread instead of calling it inline, so it runs after the
     * current code returns.
     */
    private void OnFail(final CallBack callBack, final String error_text,
                        final int flag) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(flag, error_text);
            }
        });
    }
    /**
     * Posts the no-data outcome to the main thread.
     */
    private void onNoData(final CallBack callBack, final int flag) {
        handler.post(new Runnable() {
            @Override
            public void run() {

                callBack.onNoData(flag);
            }
        });
    }
    /**
     * Posts success to the main thread; a ParseException from the callback is printed and
     * swallowed, so it never reaches the request code.
     */
    private void onSuccess(final CallBack callBack, final int flag,
                           final CallBackObject _callBackObject) {
        handler.post(new Runnable() {
            @Override
            public void run() {

                try {
                    callBack.onSuccess(flag, _callBackObject);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Subclass hook that turns the dataList text into a result. This default returns null, so
     * without an override every payload reaches onSuccess as null.
     */
    protected CallBackObject AnalyzeJson(String data, int reqType, HashMap params) throws Exception{
        return null;
    }
}
