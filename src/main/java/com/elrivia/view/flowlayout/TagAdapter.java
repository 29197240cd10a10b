/*
 * Holds the data for a TagFlowLayout and tells the one registered layout when the list is replaced
 * or notifyDataChanged is called; subclasses make each tag's view in getView.
 */
package com.elrivia.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The tags a TagFlowLayout shows: one view per item, made by getView.
 */
public abstract class TagAdapter<T> {

    interface OnDataChangedListener {
        void onChanged();
    }

    private List<T> mTagDatas;
    /**
     * Only one listener is kept, so registering another replaces the first.
     */
    private OnDataChangedListener mOnDataChangedListener;

    public TagAdapter(List<T> datas) {
        // A null list becomes empty, so getCount returns 0 rather than throwing.
        mTagDatas = datas != null ? datas : new ArrayList<T>();
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }

    /**
     * Shows datas in place of the current tags.
     */
    public void setmTagDatas(List<T> datas) {
        mTagDatas = datas != null ? datas : new ArrayList<T>();
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        // Before any layout has registered, this does nothing, so data set early is only shown
        // once setAdapter builds the views.
        if (mOnDataChangedListener != null) mOnDataChangedListener.onChanged();
    }

    public int getCount() {
        return mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
