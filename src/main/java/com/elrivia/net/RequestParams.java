/*
 * Holds a request's URL, Context, form fields and target class in public fields; the no-argument
 * constructor leaves all four null for the caller to fill.
 */
package com.elrivia.net;

import android.content.Context;

import java.util.HashMap;

public class RequestParams<T> {
    public String requestUrl;
    public Context context;
    public HashMap<String, String> requestMap;
    public Class<T> bean;

    public RequestParams(){}

    public RequestParams(String url,Context context, HashMap<String, String> map, Class<T> clazz){
        requestUrl = url;
        this.context = context;
        requestMap = map;
        bean = clazz;
    }
}
