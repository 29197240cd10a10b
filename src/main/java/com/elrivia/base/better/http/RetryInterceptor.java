package com.elrivia.base.better.http;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Tries a request again when it fails with an I/O error, up to maxRetry more times; the last
 * error is thrown. A cancelled call is not tried again.
 */
final class RetryInterceptor implements Interceptor {

    private final int mMaxRetry;

    RetryInterceptor(int maxRetry) {
        mMaxRetry = maxRetry;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        int retry = 0;
        while (true) {
            try {
                return chain.proceed(chain.request());
            } catch (IOException e) {
                if (retry++ >= mMaxRetry || chain.call().isCanceled()) throw e;
            }
        }
    }
}
