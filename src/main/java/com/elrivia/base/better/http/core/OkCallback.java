package com.elrivia.base.better.http.core;

/**
 * Result of a request, delivered on the main thread: onStart before the call, then onSuccess or
 * onError, then onComplete.
 */
public interface OkCallback<T> {

    default void onStart() {
    }

    void onSuccess(T value);

    default void onError(Throwable error) {
    }

    default void onComplete() {
    }
}
