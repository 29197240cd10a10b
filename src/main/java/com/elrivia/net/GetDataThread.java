package com.elrivia.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs a NetUtil request ("post" or "get") on the shared thread pool and hands its parsed result
 * to the callback on the main thread.
 */
public class GetDataThread {

    private static volatile GetDataThread sInstance;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public interface DataCallback<T> {
        /**
         * returnObject is null when the request failed; isSuccess says whether it succeeded.
         */
        void processData(T returnObject, boolean isSuccess);
    }

    private GetDataThread() {
    }

    public static GetDataThread getInstance(Context context) {
        if (sInstance == null) {
            synchronized (GetDataThread.class) {
                if (sInstance == null) sInstance = new GetDataThread();
            }
        }
        return sInstance;
    }

    @SuppressWarnings("unchecked")
    public <T> void getDataFromServer(final String method, final RequestParamss<T> params, final DataCallback<T> callback) {
        ThreadPoolManager.getInstance().addTask(() -> {
            Object result = "get".equalsIgnoreCase(method) ? NetUtil.get(null, params) : NetUtil.post(null, params);
            final T value = (T) result;
            mMainHandler.post(() -> {
                if (callback != null) callback.processData(value, value != null);
            });
        });
    }
}
