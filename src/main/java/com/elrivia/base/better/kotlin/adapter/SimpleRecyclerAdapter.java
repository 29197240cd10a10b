package com.elrivia.base.better.kotlin.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrivia.base.better.kotlin.adapter.anim.BaseAnimation;

import java.util.List;

/**
 * A CommonRecyclerAdapter with one kind of row: layoutResId (or onCreateItemView) makes it,
 * onBindViewHolder fills it.
 */
public abstract class SimpleRecyclerAdapter<T> extends CommonRecyclerAdapter<T> {

    private final int mLayoutResId;

    public SimpleRecyclerAdapter(Context context) {
        this(context, 0);
    }

    public SimpleRecyclerAdapter(Context context, @LayoutRes int layoutResId) {
        super(context);
        mLayoutResId = layoutResId;
    }

    public SimpleRecyclerAdapter(Context context, @LayoutRes int layoutResId, BaseAnimation animation) {
        this(context, layoutResId, animation, false);
    }

    public SimpleRecyclerAdapter(Context context, @LayoutRes int layoutResId, BaseAnimation animation, boolean firstOnly) {
        super(context);
        mLayoutResId = layoutResId;
        setAnimation(animation, firstOnly);
    }

    @Override
    public int getItemViewType(T item, int position) {
        return 0;
    }

    @Override
    public View onCreateItemView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        return inflater.inflate(mLayoutResId, parent, false);
    }

    @Override
    public abstract void onBindViewHolder(@NonNull ItemViewHolder holder, T item, @NonNull List<Object> payloads);
}
