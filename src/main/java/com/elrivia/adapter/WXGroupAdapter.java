/*
 * Shows a list of strings as single text rows, treating a null list as empty.
 */
package com.elrivia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrivia.ui.R;

import java.util.List;

public class WXGroupAdapter extends BaseAdapter {

    private Context context;
    private List<String> data;

    public WXGroupAdapter(Context context, List<String> data) {
        super();
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the list view requests no items from it.
        return data == null ? 0 : data.size();

    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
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
            convertView = View.inflate(context, R.layout.wx_group_item, null);
            // The inflated layout's root is itself the TextView, so the whole view is cast rather
            // than searched by id.
            holder.tvName = (TextView) convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getItem returns Object, so the string is recovered with toString.
        holder.tvName.setText(getItem(position).toString());
        return convertView;
    }

    private class ViewHolder {

        TextView tvName;
    }
}
