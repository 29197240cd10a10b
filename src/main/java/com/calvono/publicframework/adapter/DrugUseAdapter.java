/*
 * Lists DrugUse records one per row, showing date, price, number and remark. Each getView takes
 * the reused or newly inflated view from CommonAdapter, looks up the four text fields through a
 * new holder and fills them from the item at that position.
 */
package com.calvono.publicframework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvono.publicframework.R;
import com.calvono.publicframework.beans.DrugUse;

import java.util.List;

public class DrugUseAdapter extends CommonAdapter {

    public DrugUseAdapter(Context context, List<?> list) {
        this.context = context;
        this.list = list;
        layoutid = R.layout.adapter_drug_use;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);
        ViewHolder holder = new ViewHolder(convertView);
        holder.date = (TextView) convertView.findViewById(R.id.tv_drup_item_date);
        holder.price = (TextView) convertView.findViewById(R.id.tv_drup_item_price);
        holder.number = (TextView) convertView.findViewById(R.id.tv_drup_item_number);
        holder.remark = (TextView) convertView.findViewById(R.id.tv_drup_item_remark);
        // Elements must be DrugUse; any other type fails this cast with ClassCastException.
        DrugUse du = (DrugUse) list.get(position);
        holder.date.setText(du.getUse_date());
        // The getter results go to setText without conversion or label prefix.
        holder.price.setText(du.getUse_price());
        holder.number.setText(du.getUse_number());
        holder.remark.setText(du.getRemark());
        return convertView;
    }

    class ViewHolder extends CommonAdapter.ViewHolder {
        TextView date;
        TextView price;
        TextView number;
        TextView remark;

        ViewHolder(View convertView) {
            super(convertView);
        }

    }

}
