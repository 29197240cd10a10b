/*
 * Holds one latest value and pushes each new value to a set of observers, and also to a new
 * observer on subscribe when a value exists. Observers live in a HashSet, so an observer added
 * twice is notified once and delivery order is unspecified.
 */
package com.elrivia.base.better;

import android.support.annotation.Nullable;

import java.util.HashSet;
import java.util.Set;

/**
 * 1.只有值更新时才会响应观察者
 * 2.订阅时数据不为空将会响应观察者，否则不接收值
 */
public abstract class SimpleLiveData<T> {

    @SuppressWarnings("all")
    private static final Object NOT_SET = new Object();

    /**
     * The sentinel tells "never set" apart from a stored value, but getValue maps it to null, so
     * callers see null either way.
     */
    private volatile Object mData = NOT_SET;

    private Set<Observer<T>> mObservers;

    public void setValue(T value) {
        mData = value;
        dispatchingValue(value);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public T getValue() {
        Object data = mData;
        if (data != NOT_SET) {
            return (T) data;
        }

        return null;
    }

    /**
     * The observer set is created lazily here, so after clear() a later subscribe starts a fresh
     * set; the current value is delivered immediately unless it is null.
     */
    public void subscribe(Observer<T> observer) {
        if (mObservers == null) {
            mObservers = new HashSet<>();
        }

        if (observer != null) {
            mObservers.add(observer);
            T value = getValue();
            if (value != null) {
                observer.onChanged(value);
            }
        }
    }

    public void unsubscribe(Observer<T> observer) {
        if (mObservers != null && observer != null) {
            mObservers.remove(observer);
        }
    }

    public void clear() {
        if (mObservers != null) {
            mObservers.clear();
            mObservers = null;
        }
    }

    /**
     * A null value is stored by setValue but never dispatched, so observers miss a reset to null.
     */
    private void dispatchingValue(T value) {
        if (mObservers != null && value != null) {
            for (Observer<T> observer : mObservers) {
                observer.onChanged(value);
            }
        }
    }

    public interface Observer<T> {

        void onChanged(T t);
    }
}
