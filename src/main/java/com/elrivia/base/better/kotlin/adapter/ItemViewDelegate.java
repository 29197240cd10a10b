/*
 * Creates and binds the rows of one view type: the layout id from the constructor is inflated per
 * row, onViewHolderCreated is an empty hook, and subclasses fill each row in onBindViewHolder.
 */
package com.elrivia.base.better.kotlin.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Makes and binds the rows of one view type of a CommonRecyclerAdapter.
 */
public abstract class ItemViewDelegate<T> {

    private final Context mContext;
    private final int mLayoutResId;

    public ItemViewDelegate(Context context, @LayoutRes int layoutResId) {
        mContext = context;
        mLayoutResId = layoutResId;
    }

    public Context getContext() {
        return mContext;
    }

    public View onCreateItemView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the row to its parent itself.
        return inflater.inflate(mLayoutResId, parent, false);
    }

    public void onViewHolderCreated(@NonNull ItemViewHolder holder) {
    }

    public abstract void onBindViewHolder(@NonNull ItemViewHolder holder, T item, @NonNull List<Object> payloads);
}
