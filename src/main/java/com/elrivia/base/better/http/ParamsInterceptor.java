/*
 * Adds the shared parameters to each outgoing request according to its body: extra fields for a
 * form body, extra form-data parts for a multipart body, or query parameters for a GET; any other
 * request, such as a POST with a JSON body, passes through unchanged. The shared set is copied
 * under its own lock before use, and put, putAll, remove and clear take the same lock. Grouped
 * pairs are expanded one level, and pairs whose validValue() is null are left out.
 */
package com.elrivia.base.better.http;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

final class ParamsInterceptor implements Interceptor {

    private final NameValuePairs mParams;

    ParamsInterceptor(NameValuePairs params) {
        mParams = params;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        NameValuePairs params;
        synchronized (mParams) {
            // Building from a snapshot keeps this request consistent while other threads change
            // the shared set.
            params = new NameValuePairs(mParams);
        }
        Request request = chain.request();

        if (params.isEmpty()) return chain.proceed(request);

        // instanceof is false for a null body, so a GET without a body reaches the last branch.
        if (request.body() instanceof FormBody) {
            FormBody.Builder builder = new FormBody.Builder();
            FormBody oldFormBody = ((FormBody) request.body());
            for (int i = 0; i < oldFormBody.size(); i++) {
                // Existing fields are copied first and the shared ones appended after them; a
                // field of the same name is not replaced, so both are sent.
                builder.add(oldFormBody.name(i), oldFormBody.value(i));
            }

            for (NameValuePair param : params) {
                if (param instanceof MultiNameValuePair) {
                    for (NameValuePair subParam : (MultiNameValuePair) param) {
                        addToFormBody(subParam, builder);
                    }
                } else {
                    addToFormBody(param, builder);
                }
            }
            // The original method is kept with the rebuilt body.
            request = request.newBuilder().method(request.method(), builder.build()).build();
        } else if (request.body() instanceof MultipartBody) {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            MultipartBody oldMultipartBody = ((MultipartBody) request.body());
            // The new body keeps the old content type, while the builder makes its own boundary.
            MediaType type = oldMultipartBody.type();
            builder.setType(type);
            for (int i = 0; i < oldMultipartBody.size(); i++) {
                builder.addPart(oldMultipartBody.part(i));
            }

            for (NameValuePair param : params) {
                if (param instanceof MultiNameValuePair) {
                    for (NameValuePair subParam : (MultiNameValuePair) param) {
                        addToFormDataPart(subParam, builder);
                    }
                } else {
                    addToFormDataPart(param, builder);
                }
            }

            request = request.newBuilder().method(request.method(), builder.build()).build();
        } else if (request.method().equals("GET")) {
            // For example, /items?page=1 with shared token=t and a group {a=1, b=NO_VALUE} becomes
            // /items?page=1&token=t&a=1.
            HttpUrl.Builder builder = request.url().newBuilder();

            for (NameValuePair param : params) {
                if (param instanceof MultiNameValuePair) {
                    for (NameValuePair subParam : (MultiNameValuePair) param) {
                        addToQueryParameter(subParam, builder);
                    }
                } else {
                    addToQueryParameter(param, builder);
                }
            }

            request = request.newBuilder().url(builder.build()).build();
        }

        return chain.proceed(request);
    }

    private void addToFormBody(NameValuePair param, FormBody.Builder builder) {
        // A null or NO_VALUE value leaves the pair out; a group has NO_VALUE, so a group nested in
        // a group is dropped here.
        String value = param.validValue();
        if (value != null) builder.add(param.key(), value);
    }

    private void addToFormDataPart(NameValuePair param, MultipartBody.Builder builder) {
        String value = param.validValue();
        if (value != null) builder.addFormDataPart(param.key(), value);
    }

    private void addToQueryParameter(NameValuePair param, HttpUrl.Builder builder) {
        String value = param.validValue();
        if (value != null) builder.addQueryParameter(param.key(), value);
    }

    /**
     * Changes the shared set held by reference, under the same lock used when copying it.
     */
    public void put(String key, String value) {
        synchronized (mParams) {
            mParams.put(key, value);
        }
    }

    public void putAll(NameValuePairs params) {
        if (params != null) {
            synchronized (mParams) {
                mParams.putAll(params);
            }
        }
    }

    public void remove(String key) {
        synchronized (mParams) {
            mParams.remove(key);
        }
    }

    public void clear() {
        synchronized (mParams) {
            mParams.clear();
        }
    }
}
