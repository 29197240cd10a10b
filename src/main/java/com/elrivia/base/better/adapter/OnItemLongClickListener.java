package com.elrivia.base.better.adapter;

import android.support.annotation.NonNull;

/**
 * 条目长点击事件
 */
public interface OnItemLongClickListener {
    /**
     * 条目长点击事件
     *
     * @param adapter RecyclerAdapter
     * @param holder  ViewHolder
     */
    void onItemLongClick(@NonNull BaseRecyclerAdapter<?> adapter, @NonNull BaseViewHolder holder);
}
