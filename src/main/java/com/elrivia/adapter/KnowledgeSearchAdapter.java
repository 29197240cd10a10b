/*
 * Lists article search results as numbered rows, each showing the title, a red "new" badge on new
 * articles, and a video icon when the article's jj is non-null. Each row view carries its
 * ArticleBean under bean_tag for the click handler.
 */
package com.elrivia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivia.bean.ArticleBean;
import com.elrivia.comm.App;
import com.elrivia.ui.R;
import com.elrivia.view.BadgeView;

import java.util.List;

/**
 * 知识搜索适配器
 * */

public class KnowledgeSearchAdapter extends BaseAdapter {
    private Context context;
    private List<ArticleBean> beanList;
    private int newFlagPadding;

    public KnowledgeSearchAdapter(Context context, List<ArticleBean> beanList) {
        this.context = context;
        this.beanList = beanList;
        // 26sp in pixels, reserved on the right of the title while the badge is shown.
        this.newFlagPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 26, App.getInstance().getResources().getDisplayMetrics());
    }

    @Override
    public int getCount() {
        return beanList.size();
    }

    @Override
    public ArticleBean getItem(int position) {
        return beanList.get(position);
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
            convertView = View.inflate(context, R.layout.knowledge_search_list_item, null);
            holder.number = (TextView) convertView.findViewById(R.id.item_number);
            holder.name = (TextView) convertView.findViewById(com.calvono.publicframework.R.id.name);
            holder.videoFlag = (ImageView) convertView.findViewById(R.id.videoFlag);
            // Badge attached to the title and styled once per inflated view; binds only toggle it.
            holder.newFlag = new BadgeView(context, holder.name);
            holder.newFlag.setText("new");
            holder.newFlag.setPadding(0, 0, 0, 0);
            holder.newFlag.setTypeface(Typeface.DEFAULT);
            holder.newFlag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            holder.newFlag.setTextColor(Color.RED);
            holder.newFlag.setBackgroundColor(Color.TRANSPARENT);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ArticleBean bean = getItem(position);
        // position + 1 is evaluated as an int before the concatenation, so position 0 shows "1、"
        // and not "01、".
        holder.number.setText(position + 1 + "、");
        holder.name.setText(bean.getTitle());
        if (bean.getIsNew()) {
            holder.name.setPadding(0, 0, newFlagPadding, 0);
            holder.newFlag.show();
        } else {
            holder.newFlag.hide();
            holder.name.setPadding(0, 0, 0, 0);
        }

        // Only null hides the icon; any non-null jj, even an empty string, shows it.
        if (bean.getJj() == null) {
            holder.videoFlag.setVisibility(View.GONE);
        } else {
            holder.videoFlag.setVisibility(View.VISIBLE);
        }
        // Overwritten on every bind, so a recycled view always carries its current row's bean.
        convertView.setTag(R.id.bean_tag, bean);
        return convertView;
    }

    private class ViewHolder {
        TextView number;
        TextView name;
        ImageView videoFlag;
        BadgeView newFlag;
    }
}
