/*
 * Holds one value under the instance lock and tells registered listeners when it changes. setData
 * stores the value and runs the onDataStored hook while still locked, then calls each listener
 * outside the lock with the value it was given; force skips the equality test. A listener added
 * later first receives the current value through onRegistered.
 */
package com.velsavio.data;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-memory DataHolder.
 */
public class DefaultDataHolder<T> implements DataHolder<T> {

    private final List<OnDataChangeListener<T>> listeners = new CopyOnWriteArrayList<>();
    private T data;

    public DefaultDataHolder() {
    }

    public DefaultDataHolder(T data) {
        this.data = data;
    }

    @Override
    public T getData() {
        synchronized (this) {
            return data;
        }
    }

    @Override
    public void setData(T data) {
        setData(data, false);
    }

    @Override
    public void setData(T data, boolean force) {
        synchronized (this) {
            // Null equals only null; otherwise equals decides, so passing an equal but distinct
            // object counts as no change.
            final boolean changed = this.data == null ? data != null : !this.data.equals(data);
            if (!changed && !force) {
                return;
            }
            this.data = data;
            onDataStored(data);
        }
        for (OnDataChangeListener<T> listener : listeners) {
            listener.onDataChanged(data, this);
        }
    }

    /** Called with each new value before the listeners hear of it. */
    protected void onDataStored(T data) {
    }

    @Override
    public void addOnDataChangeListener(OnDataChangeListener<T> listener) {
        listeners.add(listener);
        listener.onRegistered(getData(), this);
    }

    @Override
    public void removeOnDataChangeListener(OnDataChangeListener<T> listener) {
        listeners.remove(listener);
    }
}
