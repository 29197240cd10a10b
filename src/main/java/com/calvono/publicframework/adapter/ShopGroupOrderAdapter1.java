/*
 * Lists group orders for one ShopGoods item as plain text rows: the user id, a remaining-count
 * message and the time left until the order's end. The buy button opens ShopConfirmOrderActivityV2
 * with the goods, the group order id and a fixed buy type.
 */
package com.calvono.publicframework.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvono.publicframework.R;
import com.calvono.publicframework.activity.ShopConfirmOrderActivityV2;
import com.calvono.publicframework.beans.ShopGoods;
import com.calvono.publicframework.beans.ShopGroupOrder;
import com.calvono.publicframework.tool.DateUtils;

import java.util.List;

public class ShopGroupOrderAdapter1 extends CommonAdapter {
    private ShopGoods goods;

    public ShopGroupOrderAdapter1(Context context, List<?> list, ShopGoods goods) {
        this.context = context;
        this.list = list;
        layoutid = R.layout.adapter_shop_group_order1;
        this.goods = goods;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);
        ViewHolder holder = new ViewHolder(convertView);
        holder.doctorId = (TextView) convertView.findViewById(R.id.tv_shop_group_doctorId);
        holder.content = (TextView) convertView.findViewById(R.id.tv_shop_group_content);
        holder.buyBtn = (TextView) convertView.findViewById(R.id.tv_shop_group_buyBtn);
        // sg is final so the click listener can read this row's order.
        final ShopGroupOrder sg = (ShopGroupOrder) list.get(position);
        holder.doctorId.setText(sg.getUser_id());
        holder.buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShopConfirmOrderActivityV2.class);
                intent.putExtra("goods", goods);
                intent.putExtra("order_group_id", sg.getOrder_group_id());
                intent.putExtra("buy_type", "团购");
                context.startActivity(intent);
            }
        });

        // Example: total 5 and current 3 give a prefix stating 2 people are still needed. Total 5
        // with current 5 or more gives an empty prefix, so only the time-to-end text shows.
        String content = sg.getTotal_number() - sg.getCurr_number() > 0 ? "还差" + (sg.getTotal_number() - sg.getCurr_number()) + "人拼成 " : "";
        // The remaining time is computed from the current clock when the row is bound, and it
        // changes only when the row is bound again.
        holder.content.setText(content + " 距结束" + DateUtils.timeDifference(System.currentTimeMillis(), DateUtils.DataToLong2(sg.getEnd_time())));
        return convertView;
    }

    class ViewHolder extends CommonAdapter.ViewHolder {
        TextView doctorId;
        TextView content;
        TextView buyBtn;

        ViewHolder(View convertView) {
            super(convertView);
        }

    }
}
