/*
 * Binds IntegralList records into rows showing a remark, a time and a signed integral value. It
 * builds on CommonAdapter, whose context, list and row layout fields the constructor fills.
 * getView lets the superclass supply the row view, then looks up the three text views and fills
 * them from the record at that position.
 */
package com.elrivia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrivia.bean.IntegralList;
import com.elrivia.ui.R;
import com.elrivia.utils.StringUtil;
import com.calvono.publicframework.adapter.CommonAdapter;

import java.util.List;

/**
 * 医生积分明天页面适配器
 */
public class MyIntergralAdapter extends CommonAdapter {

    public MyIntergralAdapter(Context context, List<?> list) {
        this.context = context;
        this.list = list;
        layoutid = R.layout.adapter_myintergral;
    }


    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        view = super.getView(position, view, arg2);
        // The three text views are looked up again with findViewById on every call.
        ViewHolder holder = new ViewHolder(view);
        holder.tvName = (TextView) view.findViewById(R.id.tv_name);
        holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
        holder.tvJifen = (TextView) view.findViewById(R.id.tv_jifen);
        IntegralList data = (IntegralList) list.get(position);
        holder.tvName.setText(StringUtil.getString(data.getRemark()));
        holder.tvTime.setText(StringUtil.getString(data.getAddtime()));
        String increaseDecrease = StringUtil.getString(data.getIncrease_decrease());
        // A "c" marker shows as "+", and any other value is printed unchanged before the amount,
        // so "c" with 10 reads "+10".
        if ("c".equals(increaseDecrease)) {
            increaseDecrease = "+";
        }
        holder.tvJifen.setText(increaseDecrease + StringUtil.getString(data.getIntegral()));
        return view;
    }

    class ViewHolder extends CommonAdapter.ViewHolder {
        private TextView tvName;
        private TextView tvTime;
        private TextView tvJifen;

        ViewHolder(View itemView) {
            super(itemView);
        }
    }

}
