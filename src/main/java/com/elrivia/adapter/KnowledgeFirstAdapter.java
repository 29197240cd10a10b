/*
 * Binds first-level KnowledgeBean items to RecyclerView rows, each showing a 1-based number, the
 * directory name and a "new" flag shown only when the bean is new.
 */
package com.elrivia.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.elrivia.base.better.adapter.BaseRecyclerAdapter;
import com.elrivia.base.better.adapter.BaseViewHolder;
import com.elrivia.bean.KnowledgeBean;
import com.elrivia.ui.R;

import java.util.List;

/**
 * 第一层
 */

public class KnowledgeFirstAdapter extends BaseRecyclerAdapter<KnowledgeBean> {
    public KnowledgeFirstAdapter(Context context) {
        // The base adapter inflates this layout for every row.
        super(context, R.layout.knowledge_first_list_item);
    }
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, @NonNull KnowledgeBean item, @NonNull List<Object> payloads) {
        final TextView itemNumber = (TextView) holder.findView(R.id.item_number);
        final TextView nameTV = (TextView) holder.findView(R.id.name_jj);
        final TextView newFlag = (TextView) holder.findView(R.id.news);
        nameTV.setText(item.getDirname());
        newFlag.setVisibility(item.getIsNew() ? View.VISIBLE : View.GONE);
        // Numbering follows the layout position at bind time, so position 0 shows "1" and position
        // 4 shows "5".
        itemNumber.setText(String.valueOf(holder.getLayoutPosition() + 1));
    }
}
