/*
 * Renders each DrugPurchase as a detailed row with drug, purchase and supplier fields plus a
 * picture. getView reuses or inflates the row through CommonAdapter, looks up twelve child views
 * through a new holder and fills them from the item at that position. The image path then goes to
 * the Glide manager made in the constructor.
 */
package com.calvono.publicframework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvono.publicframework.R;
import com.calvono.publicframework.beans.DrugPurchase;
import com.calvono.publicframework.requestdata.Request;

import java.util.List;

public class DrugPurchaseListAdapter extends CommonAdapter {

    public DrugPurchaseListAdapter(Context context, List<?> list) {
        this.context = context;
        this.list = list;
        layoutid = R.layout.adapter_drug_purchase_list;
        // One RequestManager, tied to the given context, is created per adapter and reused for
        // every row instead of calling Glide.with on each bind.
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
        holder.purchaseCompany = (TextView) convertView.findViewById(R.id.tv_drug_list_purchaseCompany);
        holder.pichi = (TextView) convertView.findViewById(R.id.tv_drug_list_pichi);
        holder.enddate = (TextView) convertView.findViewById(R.id.tv_drug_list_enddate);
        holder.image = (ImageView) convertView.findViewById(R.id.iv_drug_list_image);
        // Every element must be a DrugPurchase, or this cast throws ClassCastException.
        DrugPurchase dp = (DrugPurchase) list.get(position);
        holder.name.setText(dp.getName());
        // Model, dosage form and company get fixed Chinese label prefixes ending in a full-width
        // colon; the other fields are shown as returned.
        holder.model.setText("规格：" + dp.getStandard());
        // Concatenating "" converts the price to text whatever its type.
        holder.price.setText(dp.getPurchase_price() + "");
        holder.jixing.setText("剂型：" + dp.getDosage_form());
        holder.number.setText(dp.getPurchase_number());
        holder.company.setText("厂商：" + dp.getCompany());
        holder.enddate.setText(dp.getClosing_date());
        holder.pichi.setText(dp.getBatch_number());
        holder.purchaseCompany.setText(dp.getDealer());
        holder.remark.setText(dp.getRemark());
        holder.date.setText(dp.getPurchase_date());
        // The URL is Request.ipurl followed by the item's image path, and a failed load shows the
        // defaultimage resource. Loading into the ImageView lets Glide replace a request still
        // bound to a recycled row.
        glide.load(Request.ipurl + dp.getImage()).error(R.mipmap.defaultimage).into(holder.image);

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
        TextView enddate;
        TextView pichi;
        TextView purchaseCompany;
        ImageView image;

        ViewHolder(View convertView) {
            super(convertView);
        }

    }

}
