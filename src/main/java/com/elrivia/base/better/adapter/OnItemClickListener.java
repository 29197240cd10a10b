package com.elrivia.base.better.adapter;

import android.support.annotation.NonNull;

/**
 * Called when the whole item, rather than a child view, is clicked.
 */
public interface OnItemClickListener {
    /**
     * 条目点击事件
     *
     * @param adapter RecyclerAdapter
     * @param holder  ViewHolder
     */
    void onItemClick(@NonNull BaseRecyclerAdapter<?> adapter, @NonNull BaseViewHolder holder);
}
