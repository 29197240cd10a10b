/*
 * Hands back one result together with a flag telling whether it succeeded.
 */
package com.elrivia.utils.callback;

/**
 * 成功与否加一个结果的回调
 */
public interface SimpleCallback<T> {
    void onResult(boolean success, T result);
}
