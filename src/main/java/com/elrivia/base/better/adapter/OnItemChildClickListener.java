package com.elrivia.base.better.adapter;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * 条目子view点击事件
 */
public interface OnItemChildClickListener {
    /**
     * 条目子view点击事件
     *
     * @param view    子view
     * @param adapter RecyclerAdapter
     * @param holder  ViewHolder
     */
    void onItemChildClick(@NonNull View view, @NonNull BaseRecyclerAdapter<?> adapter, @NonNull BaseViewHolder holder);
}
