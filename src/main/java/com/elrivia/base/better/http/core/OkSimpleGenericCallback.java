package com.elrivia.base.better.http.core;

/**
 * An OkGenericCallback whose errors are ignored unless onError is overridden.
 */
public abstract class OkSimpleGenericCallback<T> extends OkGenericCallback<T> {

    @Override
    public void onError(Throwable error) {
    }
}
