package com.velsavio.data;

/**
 * Holds one value and tells its listeners when it changes.
 */
public interface DataHolder<T> {

    T getData();

    /** Stores the value; listeners hear of it only when it differs from the held one. */
    void setData(T data);

    /** Stores the value; with force the listeners hear of it even when it is unchanged. */
    void setData(T data, boolean force);

    /** Adds the listener and hands it the current value through onRegistered. */
    void addOnDataChangeListener(OnDataChangeListener<T> listener);

    void removeOnDataChangeListener(OnDataChangeListener<T> listener);

    interface OnDataChangeListener<T> {
        void onRegistered(T data, DataHolder dataHolder);

        void onDataChanged(T data, DataHolder dataHolder);
    }

    /**
     * A listener that treats registration and change alike.
     */
    abstract class DataChangeListenerAbs<T> implements OnDataChangeListener<T> {

        public abstract void handleData(T data, DataHolder dataHolder);

        @Override
        public void onRegistered(T data, DataHolder dataHolder) {
            handleData(data, dataHolder);
        }

        @Override
        public void onDataChanged(T data, DataHolder dataHolder) {
            handleData(data, dataHolder);
        }
    }
}
