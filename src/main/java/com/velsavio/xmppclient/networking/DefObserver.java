/*
 * Subscribes to an RxJava stream without reacting to it: subscription, items and completion are
 * ignored, and only an error is logged, with its message and stack trace.
 */
package com.velsavio.xmppclient.networking;

import com.velsavio.logs.IMLog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer for fire-and-forget calls: ignores the results and logs an error.
 */
public class DefObserver<T> implements Observer<T> {
    private static final String TAG = DefObserver.class.getSimpleName();

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        IMLog.e(TAG, "onError: " + e.getMessage(), e);
    }

    @Override
    public void onComplete() {
    }
}
