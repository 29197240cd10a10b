// Stand-in for the Hyphenate chat SDK (io.hyphenate:hyphenate-chat): callback of an operation that yields a value.
package com.hyphenate;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
