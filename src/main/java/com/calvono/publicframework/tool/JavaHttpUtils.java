/*
 * Sends params as a form post to url through OkHttpUtils and returns at once; the reply goes to
 * callback.
 */
package com.calvono.publicframework.tool;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

/**
 * 表单 post 请求，结果交给 callback
 */
public class JavaHttpUtils {

    public static void post(Map<String, String> params, String url, StringCallback callback) {
        OkHttpUtils.post().url(url).params(params).build().execute(callback);
    }
}
