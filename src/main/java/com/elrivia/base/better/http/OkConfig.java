/*
 * Holds the process-wide HTTP setup as a single enum instance: a base URL, shared header and
 * parameter sets, and the OkHttp clients built around them. Both clients chain a retry
 * interceptor, a HeadersInterceptor and a ParamsInterceptor over the same mHeaders and mParams
 * objects, so later add, remove and clear calls affect the next request of either client. init()
 * builds the main client; until then getClient() falls back to a lazily built simple client, and
 * cache() derives a new main client from whichever is current, so init() has to come before
 * cache().
 */
package com.elrivia.base.better.http;

import android.support.annotation.NonNull;

import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.internal.platform.Platform;
import okhttp3.logging.HttpLoggingInterceptor;

@SuppressWarnings("WeakerAccess")
public enum OkConfig {
    INSTANCE;

    /**
     * The shared logging interceptor (the same as getLogger()).
     */
    public static final HttpLoggingInterceptor logger = INSTANCE.getLogger();

    private HttpLoggingInterceptor mLogger;
    private OkHttpClient mOkHttpClient;
    private OkHttpClient mSimpleOkHttpClient;
    private String mBaseUrl;
    private final NameValuePairs mHeaders = new NameValuePairs();
    private final NameValuePairs mParams = new NameValuePairs();

    /**
     * Application interceptors run in the order added, so the logger sees each request after the
     * shared headers and parameters were put in.
     */
    private void createOkHttpClient() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(2, TimeUnit.MINUTES)
                .readTimeout(2, TimeUnit.MINUTES)
                .writeTimeout(2, TimeUnit.MINUTES)
                .retryOnConnectionFailure(true)
                .addInterceptor(new RetryInterceptor(3))
                .addInterceptor(new HeadersInterceptor(mHeaders))
                .addInterceptor(new ParamsInterceptor(mParams))
                .addInterceptor(getLogger())
                .build();
    }

    public HttpLoggingInterceptor getLogger() {
        if (mLogger == null) {
            // 日志拦截器
            mLogger = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(@NonNull String message) {
                    // A message with at least two key=value pairs joined by & is taken as encoded
                    // form data and URL-decoded for reading; if decoding throws, the raw message
                    // is logged instead.
                    if (message.matches(".+=.+&.+")) {
                        try {
                            message = URLDecoder.decode(message, "utf-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    //noinspection ConstantConditions
                    Platform.get().log(message, Platform.INFO, null);
                }
            }).setLevel(HttpLoggingInterceptor.Level.NONE);
        }

        return mLogger;
    }

    /**
     * This client logs through its own logger at Level.NONE, whose level neither getLogger() nor
     * the static logger field can change.
     */
    public OkHttpClient getSimpleLogClient() {
        if (mSimpleOkHttpClient == null) {
            // 日志拦截器
            HttpLoggingInterceptor logger = new HttpLoggingInterceptor();
            logger.setLevel(HttpLoggingInterceptor.Level.NONE);

            mSimpleOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(2, TimeUnit.MINUTES)
                    .readTimeout(2, TimeUnit.MINUTES)
                    .writeTimeout(2, TimeUnit.MINUTES)
                    .retryOnConnectionFailure(true)
                    .addInterceptor(new RetryInterceptor(3))
                    .addInterceptor(new HeadersInterceptor(mHeaders))
                    .addInterceptor(new ParamsInterceptor(mParams))
                    .addInterceptor(logger)
                    .build();
        }

        return mSimpleOkHttpClient;
    }

    public OkHttpClient getClient() {
        return mOkHttpClient == null ? getSimpleLogClient() : mOkHttpClient;
    }

    /**
     * A builder from the shared client (callers add their own interceptors).
     */
    public static OkHttpClient.Builder newClientBuilder() {
        // newBuilder keeps the interceptor list, so clients built from it still add the shared
        // headers and parameters.
        return INSTANCE.getClient().newBuilder();
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public OkConfig setBaseUrl(String baseUrl) {
        if (baseUrl == null) {
            throw new NullPointerException("baseUrl must not be null");
        }

        mBaseUrl = baseUrl;
        return this;
    }

    /**
     * If init() has not run yet, the cached client is derived from the simple client.
     */
    public OkConfig cache(Cache cache) {
        mOkHttpClient = getClient().newBuilder().cache(cache).build();
        return this;
    }

    public OkConfig addCommonHeader(String key, String value) {
        // An existing key keeps its old value; remove it first to change it.
        mHeaders.put(key, value);
        return this;
    }

    public OkConfig addCommonHeaders(NameValuePairs headers) {
        // Unlike addCommonHeader, this replaces existing keys with the incoming values.
        if (headers != null) mHeaders.putAll(headers);
        return this;
    }

    public OkConfig removeCommonHeader(String key) {
        mHeaders.remove(key);
        return this;
    }

    public OkConfig clearCommonHeaders() {
        mHeaders.clear();
        return this;
    }

    public OkConfig addCommonParameter(String key, String value) {
        // Locks the same monitor ParamsInterceptor takes while copying, so no copy is made partway
        // through this change.
        synchronized (mParams) {
            mParams.put(key, value);
        }
        return this;
    }

    public OkConfig addCommonParameters(NameValuePairs params) {
        if (params != null) {
            synchronized (mParams) {
                mParams.putAll(params);
            }
        }
        return this;
    }

    public OkConfig removeCommonParameter(String key) {
        synchronized (mParams) {
            mParams.remove(key);
        }
        return this;
    }

    public OkConfig clearCommonParameters() {
        synchronized (mParams) {
            mParams.clear();
        }
        return this;
    }

    public void init() {
        createOkHttpClient();
    }

}
