/*
 * Base adapter over a shared untyped list. Subclass constructors fill in context, list and
 * layoutid. getView here only inflates a new row or reuses a recycled one, and each subclass
 * override calls it first and then binds its own fields.
 */
package com.calvono.publicframework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.RequestManager;

import java.util.List;

public class CommonAdapter extends BaseAdapter {
    protected Context context;
    protected int layoutid;
    protected List<?> list;
    protected RequestManager glide;


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // Passing attachToRoot false lets the ListView attach the row itself. Context and
            // layoutid must already be set, or inflation fails.
            convertView = LayoutInflater.from(context).inflate(layoutid, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        return convertView;
    }

    public static class ViewHolder {

        protected ViewHolder(View convertView) {

        }

    }
}
