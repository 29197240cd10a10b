/*
 * Shows one Drug per row. Each call takes the row view from CommonAdapter, looks up its seven text
 * fields and fills them from the drug at that position. The stock count is marked with an alarm
 * icon when stock falls below the alarm quantity.
 */
package com.calvono.publicframework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvono.publicframework.R;
import com.calvono.publicframework.beans.Drug;

import java.util.List;

public class DrugAdapter extends CommonAdapter {

    public DrugAdapter(Context context, List<?> list) {
        this.context = context;
        this.list = list;
        layoutid = R.layout.adapter_drug;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);
        // A new holder is built on every call, so the lookups below also run for recycled rows.
        ViewHolder holder = new ViewHolder(convertView);
        holder.type = (TextView) convertView.findViewById(R.id.tv_drup_item_type);
        holder.name = (TextView) convertView.findViewById(R.id.tv_drup_item_name);
        holder.model = (TextView) convertView.findViewById(R.id.tv_drup_item_model);
        holder.price = (TextView) convertView.findViewById(R.id.tv_drup_item_price);
        holder.jixing = (TextView) convertView.findViewById(R.id.tv_drup_item_jixing);
        holder.number = (TextView) convertView.findViewById(R.id.tv_drup_item_number);
        holder.company = (TextView) convertView.findViewById(R.id.tv_drup_item_company);
        // The list is untyped, so every element must be a Drug; any other type throws
        // ClassCastException here.
        Drug drug = (Drug) list.get(position);
        holder.type.setText(drug.getCategory());
        holder.name.setText(drug.getName());
        holder.model.setText(drug.getStandard());
        // Appending "" turns the value into text, so setText treats it as characters rather than
        // as a resource id.
        holder.price.setText(drug.getLast_purchase_price()+"");
        holder.jixing.setText(drug.getDosage_form());
        holder.number.setText(drug.getStock_number()+"");
        holder.company.setText(drug.getCompany());
        // Example: alarm 10 with stock 4 shows the icon, while stock 10 does not, because the test
        // is strict. The else branch clears an icon left over from a recycled row.
        if (drug.getAlarm_quantity() > drug.getStock_number())
            holder.number.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.alarm, 0, 0, 0);
        else
            holder.number.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        return convertView;
    }

    class ViewHolder extends CommonAdapter.ViewHolder {
        TextView type;
        TextView name;
        TextView model;
        TextView price;
        TextView jixing;
        TextView number;
        TextView company;

        ViewHolder(View convertView) {
            super(convertView);
        }

    }

}
