package com.elrivia.base.better.kotlin.adapter;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import kotlin.Pair;
import kotlin.Triple;

/**
 * Holder of one row of a CommonRecyclerAdapter: finds views by id (cached) and routes clicks on
 * the child views named in addOnClickListener to the adapter's onItemChildClick.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {

    private final CommonRecyclerAdapter<?> mAdapter;
    private final SparseArray<View> mViews = new SparseArray<>();

    public ItemViewHolder(@NonNull View itemView, CommonRecyclerAdapter<?> adapter) {
        super(itemView);
        mAdapter = adapter;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(@IdRes int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            if (view != null) mViews.put(id, view);
        }
        return (V) view;
    }

    public <A extends View, B extends View> Pair<A, B> bind(@IdRes int first, @IdRes int second) {
        return new Pair<>(this.<A>findView(first), this.<B>findView(second));
    }

    public <A extends View, B extends View, C extends View> Triple<A, B, C> bind(@IdRes int first, @IdRes int second, @IdRes int third) {
        return new Triple<>(this.<A>findView(first), this.<B>findView(second), this.<C>findView(third));
    }

    /**
     * Clicks on these child views go to the adapter's onItemChildClick with this holder.
     */
    public ItemViewHolder addOnClickListener(@IdRes int... ids) {
        for (int id : ids) {
            View view = findView(id);
            if (view != null) view.setOnClickListener(v -> mAdapter.dispatchItemChildClick(this, v));
        }
        return this;
    }

    /**
     * Clicks on these child views go to the adapter's onItemChildClick with this holder.
     */
    public ItemViewHolder addOnClickListener(View... views) {
        for (View view : views) {
            if (view != null) view.setOnClickListener(v -> mAdapter.dispatchItemChildClick(this, v));
        }
        return this;
    }

    /**
     * The same for an array of views passed whole (Kotlin's arrayOf(...) without spreading).
     */
    public ItemViewHolder addOnClickListener(Object[] views) {
        for (Object view : views) {
            if (view instanceof View) addOnClickListener((View) view);
        }
        return this;
    }
}
