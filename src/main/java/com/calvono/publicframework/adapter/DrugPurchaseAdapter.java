/*
 * Lists DrugPurchase records one per row. Each row fills six text fields through a new holder on
 * every getView and marks the closing date in red with a countdown icon once the deadline check
 * passes.
 */
package com.calvono.publicframework.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvono.publicframework.R;
import com.calvono.publicframework.beans.DrugPurchase;
import com.calvono.publicframework.tool.DateUtils;

import java.util.List;

public class DrugPurchaseAdapter extends CommonAdapter {

    public DrugPurchaseAdapter(Context context, List<?> list) {
        this.context = context;
        this.list = list;
        layoutid = R.layout.adapter_drug_purchase;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);
        ViewHolder holder = new ViewHolder(convertView);
        holder.date = (TextView) convertView.findViewById(R.id.tv_drup_item_date);
        holder.price = (TextView) convertView.findViewById(R.id.tv_drup_item_price);
        holder.number = (TextView) convertView.findViewById(R.id.tv_drup_item_number);
        holder.enddate = (TextView) convertView.findViewById(R.id.tv_drup_item_enddate);
        holder.pihao = (TextView) convertView.findViewById(R.id.tv_drup_item_pihao);
        holder.company = (TextView) convertView.findViewById(R.id.tv_drup_item_company);
        // Elements must be DrugPurchase, or the cast throws ClassCastException.
        DrugPurchase dp = (DrugPurchase) list.get(position);
        holder.date.setText(dp.getPurchase_date());
        holder.price.setText(dp.getPurchase_price());
        holder.number.setText(dp.getPurchase_number());
        // substring keeps only the first ten characters, so a closing date shorter than ten
        // characters throws StringIndexOutOfBoundsException.
        holder.enddate.setText(dp.getClosing_date().substring(0, 10));
        holder.pihao.setText(dp.getBatch_number());
        holder.company.setText(dp.getDealer());

        // Highlight items expiring within five days
        if (DateUtils.isOverStartDate2(DateUtils.DataToLong(dp.getClosing_date() + " 23:59:59") - 5 * 24 * 60 * 60 * 1000)) {
            // The threshold above is the closing date's last second minus 5*24*60*60*1000 =
            // 432,000,000 ms. That product still fits in an int before it is subtracted from the
            // long timestamp.
            holder.enddate.setTextColor(Color.RED);
            holder.enddate.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.count_down, 0);
        } else {
            // Both branches set the icon and the colour, so a recycled row never keeps the red
            // text or countdown icon from an earlier item.
            holder.enddate.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            holder.enddate.setTextColor(Color.BLACK);
        }

        return convertView;
    }

    class ViewHolder extends CommonAdapter.ViewHolder {
        TextView date;
        TextView price;
        TextView number;
        TextView enddate;
        TextView pihao;
        TextView company;

        ViewHolder(View convertView) {
            super(convertView);
        }

    }

}
