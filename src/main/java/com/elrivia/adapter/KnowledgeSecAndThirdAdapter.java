/*
 * Shows one row per second-level group, where each entry of beanList is a list of KnowledgeBean.
 * The first element of that list gives the row heading. The whole list is shown in a nested
 * GridView through KnowledgeThirdAdapter, which receives the click callback.
 */
package com.elrivia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.elrivia.bean.KnowledgeBean;
import com.elrivia.ui.R;

import java.util.List;

/**
 * 第二、三层
 */

public class KnowledgeSecAndThirdAdapter extends BaseAdapter {
    private Context context;
    private List<List<KnowledgeBean>> beanList;
    /**
     * Not used here directly; passed to every nested KnowledgeThirdAdapter.
     */
    private KnowledgeThirdAdapter.ThirdClickCallback callback;

    public KnowledgeSecAndThirdAdapter(Context context, List<List<KnowledgeBean>> beanList, KnowledgeThirdAdapter.ThirdClickCallback callback) {
        this.context = context;
        this.beanList = beanList;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return beanList.size();
    }

    @Override
    public KnowledgeBean getItem(int position) {
        // The heading comes from element 0, so an empty inner list throws
        // IndexOutOfBoundsException.
        return beanList.get(position).get(0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.knowledge_sec_list_item, null);
            holder.secondDir = (TextView) convertView.findViewById(R.id.secondDir);
            holder.gridView = (GridView) convertView.findViewById(R.id.gridView);
            // Each inflated row gets its own grid adapter, built once with that row's list.
            holder.adapter = new KnowledgeThirdAdapter(context, beanList.get(position), callback);
            holder.gridView.setAdapter(holder.adapter);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row reuses its grid adapter, handing it the new position's list and
            // refreshing the grid.
            holder.adapter.updata(beanList.get(position));
            holder.adapter.notifyDataSetChanged();
        }

        KnowledgeBean bean = getItem(position);
        holder.secondDir.setText(bean.getDirname());
        return convertView;
    }

    private class ViewHolder {
        TextView secondDir;
        GridView gridView;
        KnowledgeThirdAdapter adapter;
    }
}
