/*
 * Shows DrugUse records in a drug-list layout. Each row pairs the drug's name, model, dosage form
 * and company with the usage date, price, number and remark. Each bind reuses or inflates the row
 * through CommonAdapter, looks up eight text fields through a new holder and fills them from the
 * item at that position.
 */
package com.calvono.publicframework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvono.publicframework.R;
import com.calvono.publicframework.beans.DrugUse;

import java.util.List;

public class DrugUseListAdapter extends CommonAdapter {

    public DrugUseListAdapter(Context context, List<?> list) {
        this.context = context;
        this.list = list;
        // Every tv_drug_list_ id looked up in getView must exist in this layout.
        layoutid = R.layout.adapter_drug_list;
        glide = Glide.with(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);
        ViewHolder holder = new ViewHolder(convertView);
        holder.name = (TextView) convertView.findViewById(R.id.tv_drug_list_name);
        holder.model = (TextView) convertView.findViewById(R.id.tv_drug_list_model);
        holder.jixing = (TextView) convertView.findViewById(R.id.tv_drug_list_jixing);
        holder.company = (TextView) convertView.findViewById(R.id.tv_drug_list_company);
        holder.date = (TextView) convertView.findViewById(R.id.tv_drug_list_date);
        holder.price = (TextView) convertView.findViewById(R.id.tv_drug_list_price);
        holder.number = (TextView) convertView.findViewById(R.id.tv_drug_list_number);
        holder.remark = (TextView) convertView.findViewById(R.id.tv_drug_list_remark);
        // The cast requires DrugUse elements; other types throw ClassCastException.
        DrugUse du = (DrugUse) list.get(position);
        holder.name.setText(du.getName());
        // Model, dosage form and company get fixed Chinese label prefixes ending in a full-width
        // colon; the rest are set as returned.
        holder.model.setText("规格：" + du.getStandard());
        holder.price.setText(du.getUse_price());
        holder.jixing.setText("剂型：" + du.getDosage_form());
        holder.number.setText(du.getUse_number());
        holder.company.setText("厂商：" + du.getCompany());
        holder.date.setText(du.getUse_date());
        holder.remark.setText(du.getRemark());

        return convertView;
    }

    class ViewHolder extends CommonAdapter.ViewHolder {
        TextView name;
        TextView model;
        TextView jixing;
        TextView company;
        TextView date;
        TextView price;
        TextView number;
        TextView remark;

        ViewHolder(View convertView) {
            super(convertView);
        }

    }

}
