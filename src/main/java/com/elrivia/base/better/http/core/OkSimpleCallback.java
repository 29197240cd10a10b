package com.elrivia.base.better.http.core;

/**
 * An OkCallback whose errors are ignored unless onError is overridden.
 */
public abstract class OkSimpleCallback<T> implements OkCallback<T> {

    @Override
    public void onError(Throwable error) {
    }
}
