/*
 * Lists ShopComment entries, each row showing the commenting user's id and the comment text.
 * getView takes the reused or inflated row from CommonAdapter and fills two text fields through a
 * new holder.
 */
package com.calvono.publicframework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvono.publicframework.R;
import com.calvono.publicframework.beans.ShopComment;

import java.util.List;

public class ShopCommentAdapter extends CommonAdapter {


    public ShopCommentAdapter(Context context, List<?> list) {
        this.context = context;
        this.list = list;
        layoutid = R.layout.adapter_comment;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);
        ViewHolder holder = new ViewHolder(convertView);
        // Elements must be ShopComment, or the cast throws ClassCastException. The item is read
        // before the views are looked up, but nothing depends on that order.
        ShopComment gc = (ShopComment) list.get(position);
        holder.userId = (TextView) convertView.findViewById(R.id.tv_comment_userId);
        holder.contentText = (TextView) convertView.findViewById(R.id.tv_comment_contentText);
        holder.userId.setText(gc.getUser_id());
        holder.contentText.setText(gc.getContent());
        return convertView;
    }

    class ViewHolder extends CommonAdapter.ViewHolder {
        TextView userId;
        TextView contentText;

        ViewHolder(View convertView) {
            super(convertView);
        }

    }

}
