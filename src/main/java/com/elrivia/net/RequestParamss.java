/*
 * The parameter type NetUtil.post and get read: requestUrl is fetched, requestMap becomes post
 * form fields, and bean picks the Gson target, with String.class meaning raw text.
 */
package com.elrivia.net;

import android.content.Context;

import java.util.HashMap;

public class RequestParamss<T> {
    public String requestUrl;
    public Context context;
    public HashMap<String, String> requestMap;
    public Class<T> bean;

    public RequestParamss(){}

    public RequestParamss(String url,Context context, HashMap<String, String> map, Class<T> clazz){
        requestUrl = url;
        this.context = context;
        requestMap = map;
        bean = clazz;
    }
}
