/*
 * Static helpers send HTTP requests and deliver the results to DownloadCompleteListener or
 * DownloadListListener callbacks. The MyHttpClient-based methods block on a new Thread, then read
 * a JSON envelope with a numeric code (or status) and a msg, and post each outcome back through
 * Activity.runOnUiThread. On code 1 the whole body is parsed by Gson into beanClass. On code 2 the
 * DoctorUser session id is cleared, LoginActivity is started and error 2 is reported. Any other
 * code reports error 0 with the server's msg. The OkHttpUtils-based methods use StringCallback
 * instead, and some methods also save response fields into SharedPreferences.
 */
package com.elrivia.utils.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.elrivia.base.DoctorUser;
import com.elrivia.ui.LoginActivity;
import com.elrivia.ui.R;
import com.elrivia.ui.consulting.doctor.professorList.model.bean.ProfessorListBean;
import com.elrivia.utils.callback.DownloadCompleteListener;
import com.elrivia.utils.callback.DownloadListListener;
import com.elrivia.utils.sys.ToastUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so every method is independent and the class only serves as a namespace for
 * static calls.
 */
public class HttpManager {
    /**
     * 用于POST请求
     */
    public static <T> void httpPost(final Context context, final String url, final List<NameValuePair> params, final Class<T> beanClass, final DownloadCompleteListener<T> listener) {
        // Sends params to url by POST and expects a body shaped like {"code":..,"msg":..}. Error
        // codes given to the listener are -1 for no network, 0 for an empty body, a parse failure
        // or an unknown code, and 2 for a code-2 response. A non-null context must be an Activity,
        // because it is cast for every UI callback.
        if (NetWorkReceiverUtils.getInstance().getNetwork()) {
            Log.e("post请求的url==", "==" + url);
            // MyHttpClient.posts returns the body synchronously, so the call runs on a fresh
            // thread, and each request started here gets its own thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String response = new MyHttpClient().posts(params, url);
                    Log.e("post请求返回的数据==", "==" + response);
                    // An empty or null body is reported straight from this worker thread, without
                    // runOnUiThread, so the listener can be called off the main thread in this one
                    // case.
                    if (TextUtils.isEmpty(response)) {
                        listener.downLoadError(0, "暂时没有数据!");
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getInt and getString throw JSONException when the key is missing or
                        // cannot be converted, and that sends control to the catch below, which
                        // reports "加载失败!".
                        final int code = jsonObject.getInt("code");
                        final String message = jsonObject.getString("msg");
                        // With a null context no callback is made after a successful parse, so the
                        // caller gets neither success nor error.
                        if (context != null) {

                            if (code == 1) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Gson gson = new Gson();
                                        // Gson maps the whole response, not a nested section, so
                                        // beanClass must model the outer object that holds code
                                        // and msg. A Gson failure here is thrown on the UI thread,
                                        // outside the try below.
                                        T bean = gson.fromJson(response, beanClass);
                                        listener.downLoadSuccess(bean);

                                    }
                                });
                            } else if (code == 2) {
                                // The session is cleared before LoginActivity starts and before
                                // the listener hears error 2, so a listener that checks DoctorUser
                                // already sees the null session id.
                                final Activity activity = (Activity) context;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DoctorUser.getUser().setPhpSessionId(null);
                                        activity.startActivity(new Intent(activity, LoginActivity.class));
                                        listener.downLoadError(2, message);
                                    }
                                });
                            } else {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Any code other than 1 or 2, for example 0 or 5, is
                                        // reported as 0 with the server's msg, so the caller loses
                                        // the original number.
                                        listener.downLoadError(0, message);
                                    }
                                });

                            }

                        }

                    } catch (JSONException e) {
                        // The catch casts context to Activity again, so a JSON failure with a null
                        // context is not turned into a callback here.
                        Log.e("json解析出错----", "==" + e.toString());
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.downLoadError(0, "加载失败!");
                            }
                        });

                        e.printStackTrace();
                    }
                }
            }).start();

        } else {
            // When offline, the toast and the -1 error run on the calling thread before any thread
            // is started.
            ToastUtils.showLongToast(context,"请连接网络!");
            listener.downLoadError(-1, "请连接网络!");
        }
    }
    /**
     * 用于POST请求
     */
    public static <T> void httpPost1(final Context context, final String url, final List<NameValuePair> params, final Class<T> beanClass, final DownloadCompleteListener<T> listener) {
        // Works like httpPost, but reads the result code from "status" and saves dataList.cid into
        // the "setting" preferences before it checks that code.
        if (NetWorkReceiverUtils.getInstance().getNetwork()) {
            Log.e("post请求的url---", "==" + url);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String response = new MyHttpClient().posts(params, url);
                    Log.e("params==", "==" + params);
                    Log.e("response==", "==" + response);
                    if (TextUtils.isEmpty(response)) {
                        listener.downLoadError(0, "post暂时没有数据!");
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The key is "status" here, not "code". A body that only has "code" fails
                        // getInt and ends in the "加载失败!" error.
                        final int code = jsonObject.getInt("status");
                        final String message = jsonObject.getString("msg");
                        // dataList and its cid are required for every status. A status-2 body
                        // without dataList throws here, so it never reaches the logout branch and
                        // is reported as "加载失败!" with code 0.
                        JSONObject jsonObject2 = jsonObject.getJSONObject("dataList");
                        System.out.println("test is 1");

                        String cid = jsonObject2.getString("cid");
                        System.out.println("test is 2");


                        // context is dereferenced here, before the null check further down, so
                        // this method needs a non-null context even though later code tests for
                        // null.
                        SharedPreferences share = context.getSharedPreferences("setting",context.MODE_PRIVATE);
                        android.content.SharedPreferences.Editor edit = share.edit();

                        //存
                        edit.putString("pid",""+cid);
                        // commit writes the preferences synchronously, which is acceptable on this
                        // worker thread. The value is saved under key "pid", so a cid of "42" is
                        // stored as "42".
                        edit.commit();
                        if (context != null) {

                            if (code == 1) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        Gson gson = new Gson();
                                        T bean = gson.fromJson(response, beanClass);
                                        listener.downLoadSuccess(bean);

                                    }
                                });
                            } else if (code == 2) {
                                final Activity activity = (Activity) context;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DoctorUser.getUser().setPhpSessionId(null);
                                        activity.startActivity(new Intent(activity, LoginActivity.class));
                                        listener.downLoadError(2, message);
                                    }
                                });


                            } else {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.downLoadError(0, message);
                                    }
                                });

                            }

                        }

                    } catch (JSONException e) {
                        Log.e("json解析出错----", "==" + e.toString());
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.downLoadError(0, "加载失败!");
                            }
                        });

                        e.printStackTrace();
                    }
                }
            }).start();

        } else {
            ToastUtils.showLongToast(context,"请连接网络!");
            listener.downLoadError(-1, "请连接网络!");
        }
    }
    /**
     * 用于POST请求
     */
    public static <T> void httpPosts(final Context context, final String url, final List<NameValuePair> params, final Class<T> beanClass, final DownloadCompleteListener<T> listener) {
        // Behaves like httpPost step for step, including the catch of JSONException only. The only
        // differences are the log tags and the empty-body message "post暂时没有数据!".
        if (NetWorkReceiverUtils.getInstance().getNetwork()) {
            Log.e("posts请求的url---", "==" + url);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String response = new MyHttpClient().posts(params, url);
                    Log.e("posts请求返回的数据(---)", "==" + response);
                    if (TextUtils.isEmpty(response)) {
                        listener.downLoadError(0, "post暂时没有数据!");
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        final int code = jsonObject.getInt("code");
                        final String message = jsonObject.getString("msg");
                        if (context != null) {

                            if (code == 1) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        Gson gson = new Gson();
                                        T bean = gson.fromJson(response, beanClass);
                                        listener.downLoadSuccess(bean);

                                    }
                                });
                            } else if (code == 2) {
                                final Activity activity = (Activity) context;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DoctorUser.getUser().setPhpSessionId(null);
                                        activity.startActivity(new Intent(activity, LoginActivity.class));
                                        listener.downLoadError(2, message);
                                    }
                                });

                            } else {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.downLoadError(0, message);
                                    }
                                });

                            }

                        }

                    } catch (JSONException e) {
                        Log.e("json解析出错----", "==" + e.toString());
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.downLoadError(0, "加载失败!");
                            }
                        });

                        e.printStackTrace();
                    }
                }
            }).start();

        } else {
            ToastUtils.showLongToast(context,"请连接网络!");
            listener.downLoadError(-1, "请连接网络!");
        }
    }

    /**
     * 获取数据的方法
     *
     * @param context
     * @param url
     * @param beanClass 数据类型
     * @param listener  请求监听事件
     */
    public static <T> void httpGet(final Context context, final String url, final Class<T> beanClass, final DownloadCompleteListener<T> listener) {
        // Fetches url through MyHttpClient's three-argument posts with an empty parameter list and
        // the context, then handles the code/msg envelope as httpPost does.
        if (NetWorkReceiverUtils.getInstance().getNetwork()) {
            Log.e("get请求的url---", "==" + url);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // An empty ArrayList is passed rather than null, so posts always receives a
                    // list to iterate.
                    final String response = new MyHttpClient().posts(new ArrayList<NameValuePair>(), url,context);
                    Log.e("get请求返回的数据---", "==" + response);
                    if (TextUtils.isEmpty(response)) {
                        listener.downLoadError(0, "暂时没有数据!");
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        final int code = jsonObject.getInt("code");
                        final String message = jsonObject.getString("msg");
                        if (context != null) {

                            if (code == 1) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        Gson gson = new Gson();
                                        T bean = gson.fromJson(response, beanClass);
                                        listener.downLoadSuccess(bean);

                                    }
                                });
                            } else if (code == 2) {
                                final Activity activity = (Activity) context;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DoctorUser.getUser().setPhpSessionId(null);
                                        activity.startActivity(new Intent(activity, LoginActivity.class));
                                        listener.downLoadError(2, message);
                                    }
                                });
                            } else {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.downLoadError(0, message);
                                    }
                                });

                            }

                        }

                    } catch (Exception e) {
                        // Unlike the POST helpers, this catch takes any Exception raised on the
                        // worker thread, such as a failed Activity cast, not just JSONException.
                        // All of them become error 0 "加载失败!".
                        Log.e("解析出错----", "==" + e.toString());
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.downLoadError(0, "加载失败!");
                            }
                        });

                        e.printStackTrace();
                    }
                }
            }).start();

        } else {
            ToastUtils.showLongToast(context,"请连接网络!");
            listener.downLoadError(-1, "请连接网络!");
        }
    }
    /**
     * 获取数据的方法
     *
     * @param context
     * @param url
     * @param beanClass 数据类型
     * @param listener  请求监听事件
     */
    public static <T> void httpGetss(final Context context, final String url, final Class<T> beanClass, final DownloadCompleteListener<T> listener) {
        // Like the other helpers, when offline this one shows a toast and reports -1.
        if (NetWorkReceiverUtils.getInstance().getNetwork()) {
            Log.e("get请求的url---", "==" + url);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Uses MyHttpClient.Get with only the url, unlike httpGet, which goes through
                    // posts. Everything after the response matches httpGet.
                    final String response = new MyHttpClient().Get( url);
                    Log.e("get请求返回的数据---", "==" + response);
                    if (TextUtils.isEmpty(response)) {
                        listener.downLoadError(0, "暂时没有数据!");
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        final int code = jsonObject.getInt("code");
                        final String message = jsonObject.getString("msg");
                        if (context != null) {

                            if (code == 1) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        Gson gson = new Gson();
                                        T bean = gson.fromJson(response, beanClass);
                                        listener.downLoadSuccess(bean);

                                    }
                                });
                            } else if (code == 2) {
                                final Activity activity = (Activity) context;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DoctorUser.getUser().setPhpSessionId(null);
                                        activity.startActivity(new Intent(activity, LoginActivity.class));
                                        listener.downLoadError(2, message);
                                    }
                                });
                            } else {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.downLoadError(0, message);
                                    }
                                });

                            }

                        }

                    } catch (Exception e) {
                        Log.e("解析出错----", "==" + e.toString());
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.downLoadError(0, "加载失败!");
                            }
                        });

                        e.printStackTrace();
                    }
                }
            }).start();

        } else {
            ToastUtils.showLongToast(context,"请连接网络!");
            listener.downLoadError(-1, "请连接网络!");
        }
    }

    /**
     * 获取数据的方法
     *
     * @param context
     * @param url
     * @param beanClass 数据类型
     * @param listener  请求监听事件
     */
    public static <T> void httpGets(final Context context, final String url, final Class<T> beanClass, final DownloadCompleteListener<T> listener) {
        // Issues a GET like httpGetss, and also requires a data object whose zxhzd and myhzjl
        // strings are saved in the "itcast" preferences before the code is checked.
        if (NetWorkReceiverUtils.getInstance().getNetwork()) {
            Log.e("get请求的url---", "==" + url);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String response = new MyHttpClient().Get( url);
                    Log.e("get请求返回的数据---", "==" + response);
                    if (TextUtils.isEmpty(response)) {
                        listener.downLoadError(0, "暂时没有数据!");
                        return;
                    }
                    // The literal body "none" is treated like an empty body, with error 0
                    // "暂时没有数据!" sent from the worker thread. Any other text falls through to JSON
                    // parsing.
                    if (response.equals("none")){
                        listener.downLoadError(0, "暂时没有数据!");
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        final int code = jsonObject.getInt("code");
                        final String message = jsonObject.getString("msg");
                        // data, zxhzd and myhzjl must all be present for every code. If any is
                        // missing, the broad catch reports "加载失败!", so a code-2 body without data
                        // never triggers the login redirect.
                        JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                        String zxhzd = jsonObject2.getString("zxhzd");
                        String myhzjl = jsonObject2.getString("myhzjl");

                        // context is used here before the null check below, so a null context ends
                        // in the catch, which casts it again.
                        SharedPreferences share = context.getSharedPreferences("itcast",context.MODE_PRIVATE);
                        android.content.SharedPreferences.Editor edit = share.edit();

                        //存
                        edit.putString("zxhzd",zxhzd);
                        edit.putString("myhzjl",myhzjl);
                        // Both values are saved in one synchronous commit, so they are written to
                        // disk together or not at all before the listener is notified.
                        edit.commit();
                        Log.e("zxhzd",""+zxhzd);
                        Log.e("myhzjl",""+myhzjl);
                        if (context != null) {

                            if (code == 1) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        Gson gson = new Gson();
                                        T bean = gson.fromJson(response, beanClass);
                                        listener.downLoadSuccess(bean);

                                    }
                                });
                            } else if (code == 2) {
                                final Activity activity = (Activity) context;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DoctorUser.getUser().setPhpSessionId(null);
                                        activity.startActivity(new Intent(activity, LoginActivity.class));
                                        listener.downLoadError(2, message);
                                    }
                                });
                            } else {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.downLoadError(0, message);
                                    }
                                });

                            }

                        }

                    } catch (Exception e) {
                        Log.e("解析出错----", "==" + e.toString());
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.downLoadError(0, "加载失败!");
                            }
                        });

                        e.printStackTrace();
                    }
                }
            }).start();

        } else {
            ToastUtils.showLongToast(context,"请连接网络!");
            listener.downLoadError(-1, "请连接网络!");
        }
    }
    public  static  void okhttpPostFile(final Context ctx, String url, List<String> filePaths,String userCookie,String cookie, final DownloadCompleteListener listener){
        // 多文件上传未实现，不做任何操作
    }

    public  static <T> void okhttpPostFile(final Context ctx, String url,String fileKey, File file, final Class<T> objectClass, final DownloadCompleteListener<T> listener){
        // The offline shortcut applies only when ctx is non-null. With a null ctx the upload is
        // attempted even without a network, and the outcome then comes from onError or onResponse.
        if(!NetWorkReceiverUtils.getInstance().getNetwork() && ctx != null){
            ToastUtils.showLongToast(ctx,"请连接网络!");
            listener.downLoadError(-1, "请连接网络!");
            return;
        }
        Log.e("post请求的url---", "==" + url);
        Log.e("请求的filename---", "==" + file.getName());
        // The file goes as a multipart part under fileKey with its own file name, and the same key
        // is also sent as a plain parameter holding the local path. For example, fileKey "img"
        // with /sdcard/a.jpg sends part img=a.jpg and parameter img=/sdcard/a.jpg.
        OkHttpUtils.post().url(url).addFile(fileKey,file.getName(),file).addParams(fileKey,file.getPath()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Transport failures always report -1, the same code as the offline case, so the
                // caller cannot tell them apart by code.
                listener.downLoadError(-1, "加载失败!");
                Log.e("请求失败---", "==" + e.toString());
            }

            @Override
            public void onResponse(String response, int id) {

                Log.e("postFile请求的返回的数据---", "==" + response);

                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("code");
                    String message = json.getString("msg");
                    // Code 1 parses the whole body into objectClass. Unlike the thread-based
                    // helpers, this runs directly in the callback, with no runOnUiThread wrapper.
                    if (code==1){
                        Gson gson = new Gson();
                        T bean = gson.fromJson(response, objectClass);
                        listener.downLoadSuccess(bean);
                    }else {
                        // With no context, code 2 only clears the session id, because there is no
                        // Activity to start LoginActivity from.
                        if (code==2 && ctx == null){
                            DoctorUser.getUser().setPhpSessionId(null);
                        } else if (code==2){
                            final Activity activity = (Activity) ctx;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DoctorUser.getUser().setPhpSessionId(null);
                                    activity.startActivity(new Intent(activity, LoginActivity.class));
                                }
                            });
                        }
                        // Every non-1 code is passed through unchanged. Code 2 reports 2 after the
                        // redirect is queued, and code 3 reports 3 with the server's msg, which
                        // differs from the thread-based helpers that flatten these to 0.
                        listener.downLoadError(code, message);
                    }
                } catch (JSONException e) {
                    // A non-JSON body or a missing code or msg key reports -1 here, not 0 as in
                    // the thread-based helpers.
                    listener.downLoadError(-1, "加载失败!");
                    e.printStackTrace();
                }







            }
        });

    }

    public static  void okHttpGetString(Context ctx, String url,  final DownloadCompleteListener<String> listener){
        // ctx is needed for both the toast and getString, so unlike okhttpPostFile this method has
        // no null-context path. The toast text comes from a string resource, while the listener
        // always gets the literal message.
        if(!NetWorkReceiverUtils.getInstance().getNetwork()){
            ToastUtils.showLongToast(ctx,ctx.getString(R.string.net_work_error));
            listener.downLoadError(-1, "请连接网络!");
            return;
        }
        Log.e("get请求的url---", "==" + url);
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        listener.downLoadError(-1, "加载失败!");
                        Log.e("请求失败---", "==" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The raw body goes to downLoadSuccess without any envelope or JSON check.
                        // An empty body or an error page from the server is still delivered as
                        // success.
                        listener.downLoadSuccess(response);
                        Log.e("请求结果字符串-----:", "==" + response);
                    }
                });



    }



    /**
     * 获取数据的方法
     *
     * @param context
     * @param url
     * @param params
     * @param listener 请求监听事件
     */
    public static <T> void getBase(final Context context, String url, Map<String, String> params, final DownloadCompleteListener<T> listener, final DownloadListListener<T> listListener, final boolean isList, final Class<T> beanClass) {
        // Appends params as a query string and runs a GET through OkHttpUtils. isList decides
        // whether the body is a JSON array of beanClass items, sent to listListener, or a single
        // beanClass object, sent to listener. Every failure reports -1 to whichever listeners are
        // non-null.
        if (NetWorkReceiverUtils.getInstance().getNetwork()) {
            final String paramStr = parseParamMap(params);
            if (paramStr != null) {
                url += "?" + paramStr;
            }
            Log.e("=====get请求的参数---", "==" + paramStr);
            Log.e("=====get请求url-----", "==" + url);
            // url is reassigned above, so it is not effectively final. This copy lets the
            // anonymous callback log the final address.
            final String localUrl = url;
            OkHttpUtils
                   .get()
                   .url(url)
                   .build()
                   .execute(new StringCallback() {
                       @Override
                       public void onError(Call call, Exception e, int id) {
                           downloadError(listener, listListener, "加载失败!");
                           Log.e("=====请求失败---", "==" + e.toString());
                       }

                       @Override
                       public void onResponse(String response, int id) {
                           Log.e("===get请求url--", "==" + localUrl + "--请求参数--:" + paramStr + "---请求结果--:" + response);
                           T bean = null;
                           List<T> list = new ArrayList<>();
                           try {
                               Gson gson = new Gson();
                               // isList must match the body shape. A JSON object given to
                               // JSONArray, or an array given to a single-bean Gson parse, throws
                               // and ends in the catch.
                               if (isList) {
                                   JSONArray jsonArray = new JSONArray(response);
                                   for (int a = 0; a < jsonArray.length(); a++) {
                                       // Each element is turned back into text with toString and
                                       // parsed separately. For example, [{"id":1},{"id":2}]
                                       // yields a list of two beans in array order.
                                       list.add(gson.fromJson(jsonArray.get(a).toString(), beanClass));
                                   }
                               } else {
                                   bean = gson.fromJson(response, beanClass);
                               }
                           } catch (Exception e) {
                               Log.e("=====解析出错---", "==" + e.toString());
                               downloadError(listener, listListener, "加载失败!");
                               // This return stops the success callbacks below from running after
                               // an error has already been reported.
                               return;
                           }
                           // The success goes only to the listener that matches isList. If that
                           // listener is null the result is dropped, even when the other listener
                           // is set.
                           if (isList) {
                               if (listListener != null) {
                                   listListener.downloadSuccess(list);
                               }
                           } else if (listener != null) {
                               listener.downLoadSuccess(bean);
                           }
                       }
                   });
        } else {
            ToastUtils.showLongToast(context,"请连接网络!");
            downloadError(listener, listListener, "请连接网络!");
        }
    }

    /**
     * Joins the entries as key=value pairs separated by "&", in the map's keySet iteration order,
     * with keys and values added as given. It returns null, not "", when there is nothing to join.
     */
    private static String parseParamMap(Map<String, String> params) {
        String paramStr = null;
        // A null or empty map leaves paramStr null, and callers use that to skip the "?"
        // separator.
        if (params != null && params.size() != 0) {
            int position = 0;
            paramStr = "";
            for (String key : params.keySet()) {
                // position is 0 only for the first key, so "&" goes before every later pair.
                // {a=1,b=2} in that iteration order gives "a=1&b=2".
                if (position == 0) {
                    paramStr += key + "=" + params.get(key);
                } else {
                    paramStr += "&" + key + "=" + params.get(key);
                }
                position++;
            }
        }


        return paramStr;
    }

    /**
     * Sends the same -1 and msg to each non-null listener, so a caller that passes both gets two
     * error callbacks. When both are null the error is ignored.
     */
    private static void downloadError(DownloadCompleteListener listener, DownloadListListener listListener, String msg) {
        if (listener != null) {
            listener.downLoadError(-1, msg);
        }
        if (listListener != null) {
            listListener.downLoadError(-1, msg);
        }
    }



    /**
     * Loads a JSON array of ProfessorListBean through OkHttpUtils and passes the whole list to
     * DownloadListListener.downloadSuccess. Parse failures report 0, and transport failures and
     * the offline case report -1.
     */
    public static void getProfessorList(final Context context, String url, final DownloadListListener<ProfessorListBean> listener) {
        if (NetWorkReceiverUtils.getInstance().getNetwork()) {
            Log.e("get请求的url---", "==" + url);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MyHttpClient httpClient = new MyHttpClient();
                    List<NameValuePair> params = new ArrayList<NameValuePair>();

                }
            }).start();
            OkHttpUtils.get().url(url)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            listener.downLoadError(-1, "加载失败!");
                            Log.e("请求失败---", "==" + e.toString());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.e("get请求返回的数据---", "==" + response);
                            List<ProfessorListBean> list = new ArrayList<>();
                            try {
                                // The body must be a top-level JSON array. An object or an error
                                // envelope throws JSONException and becomes error 0 "加载失败!". An
                                // empty array [] gives an empty list to downloadSuccess.
                                JSONArray jsonArray = new JSONArray(response);
                                for (int a = 0; a < jsonArray.length(); a++) {
                                    Gson gson = new Gson();
                                    // Only JSONException is caught here. A Gson failure on one
                                    // element is not turned into an error callback by this block.
                                    ProfessorListBean item = gson.fromJson(jsonArray.get(a).toString(), ProfessorListBean.class);
                                    list.add(item);

                                }
                                // The list is delivered once, after every element has been parsed,
                                // so the caller never sees a partial list.
                                listener.downloadSuccess(list);

                            } catch (JSONException e) {
                                Log.e("解析出异常==", "==" + e.toString());
                                listener.downLoadError(0, "加载失败!");
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            // The offline branch runs on the caller's thread and starts no request.
            ToastUtils.showLongToast(context,"请连接网络!");
            listener.downLoadError(-1, "请连接网络!");
        }
    }




}
