/*
 * Adds a shared set of headers to every request passing through an OkHttp chain. The
 * NameValuePairs given to the constructor is held by reference, so put, putAll, remove and clear
 * here, or changes by any other holder of that object, apply from the next request on.
 */
package com.elrivia.base.better.http;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

final class HeadersInterceptor implements Interceptor {

    private final NameValuePairs mHeaders;

    HeadersInterceptor(NameValuePairs headers) {
        mHeaders = headers;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        // The loop below runs over a copy, not the shared list, so this request's header set is
        // fixed once the copy is made.
        NameValuePairs headers = new NameValuePairs(mHeaders);
        if (headers.isEmpty()) return chain.proceed(chain.request());

        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // builder.header replaces any header of the same name, so a shared header overrides one
        // already on the request: shared A=1 with request A=0 sends A=1.
        for (NameValuePair header : headers) {
            if (header instanceof MultiNameValuePair) {
                for (NameValuePair subHeader : (MultiNameValuePair) header) {
                    // Only one level of grouping is expanded; a group nested inside a group is
                    // skipped.
                    if (subHeader instanceof MultiNameValuePair) continue;
                    builder.header(subHeader.key(), subHeader.value());
                }
            } else {
                builder.header(header.key(), header.value());
            }
        }
        return chain.proceed(builder.build());
    }

    public void put(String key, String value) {
        mHeaders.put(key, value);
    }

    public void putAll(NameValuePairs params) {
        if (params != null) mHeaders.putAll(params);
    }

    public void remove(String key) {
        mHeaders.remove(key);
    }

    public void clear() {
        mHeaders.clear();
    }
}
