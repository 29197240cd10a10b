package com.elrivia.base.better.http.core;

/**
 * The outcome of a response mapping: either a value for onSuccess or an error for onError.
 */
public final class OkSource<T> {

    private final T mValue;
    private final Throwable mError;

    private OkSource(T value, Throwable error) {
        mValue = value;
        mError = error;
    }

    public static <T> OkSource<T> just(T value) {
        return new OkSource<>(value, null);
    }

    public static <T> OkSource<T> error(Throwable error) {
        return new OkSource<>(null, error);
    }

    public T getValue() {
        return mValue;
    }

    public Throwable getError() {
        return mError;
    }

    public boolean isError() {
        return mError != null;
    }
}
