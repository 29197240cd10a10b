/*
 * Lists open group orders for one ShopGoods item. Each row shows the user id, a head image, how
 * many units remain before the group completes and, when a time difference is returned, a running
 * countdown to the end time. The buy button notifies the optional BuyBtnClickListener and then
 * opens ShopConfirmOrderActivityV2 with the goods, the group order id and a fixed buy type. When a
 * row's countdown stops, its order is removed from the shared list and the list is redrawn.
 */
package com.calvono.publicframework.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvono.publicframework.R;
import com.calvono.publicframework.View.TimerTextView;
import com.calvono.publicframework.activity.ShopConfirmOrderActivityV2;
import com.calvono.publicframework.beans.ShopGoods;
import com.calvono.publicframework.beans.ShopGroupOrder;
import com.calvono.publicframework.globalvariable.Constant;
import com.calvono.publicframework.tool.DateUtils;
import com.calvono.publicframework.tool.TimeClass;
import com.hyphenate.easeui.utils.CircleImageView;

import java.util.List;

public class ShopGroupOrderAdapter extends CommonAdapter {
    private ShopGoods goods;
    private BuyBtnClickListener buyBtnClickListener;

    /**
     * A flag of 1 picks adapter_shop_group_order and any other value picks the spell layout, so
     * both layouts need every id looked up in getView.
     */
    public ShopGroupOrderAdapter(Context context, List<?> list, ShopGoods goods, int flag) {
        this.context = context;
        this.list = list;
        if (flag == 1)
            layoutid = R.layout.adapter_shop_group_order;
        else
            layoutid = R.layout.adapter_shop_group_order_spell;
        this.goods = goods;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);
        ViewHolder holder = new ViewHolder(convertView);
        holder.doctorId = (TextView) convertView.findViewById(R.id.tv_shop_group_doctorId);
        holder.buyBtn = (TextView) convertView.findViewById(R.id.tv_shop_group_buyBtn);
        holder.tv_shop_num = (TextView) convertView.findViewById(R.id.tv_shop_num);
        holder.tv_shop_time = (TimerTextView) convertView.findViewById(R.id.tv_shop_time);
        holder.circleImageView = (CircleImageView) convertView.findViewById(R.id.ci_pic);
        // sg is final so the click and stop listeners below can capture this row's order.
        final ShopGroupOrder sg = (ShopGroupOrder) list.get(position);
        holder.doctorId.setText(sg.getUser_id());
        holder.buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; without one the activity still starts.
                if (buyBtnClickListener != null) {
                    buyBtnClickListener.click();
                }
                Intent intent = new Intent(context, ShopConfirmOrderActivityV2.class);
                intent.putExtra("goods", goods);
                intent.putExtra("order_group_id", sg.getOrder_group_id());
                intent.putExtra("buy_type", "团购");
                context.startActivity(intent);
            }
        });

        // The integer subtraction runs before the string concatenation. For example, total 5,
        // current 3 and unit "pcs" give "2pcs".
        String nums = sg.getTotal_number() - sg.getCurr_number() + goods.getUnit();
        SpannableString ss = new SpannableString("还差" + nums + "拼成");
        // The span starts at 2, after the two-character prefix, and ends at nums.length() + 2, so
        // it colours only the count and unit. With "2pcs" it covers indices 2 to 6.
        ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorf93951)), 2, nums.length() + 2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tv_shop_num.setText(ss);
        // A null result hides the timer view. Otherwise its hour, minute and second seed a
        // countdown whose first slot is fixed at 0.
        final TimeClass tc = DateUtils.timeDifference1(System.currentTimeMillis(), DateUtils.DataToLong2(sg.getEnd_time()));
        if (tc != null) {
            holder.tv_shop_time.setVisibility(View.VISIBLE);
            long[] times = new long[]{0, tc.getHour(), tc.getMinute(), tc.getSecond()};
            holder.tv_shop_time.setFlag(3);
            holder.tv_shop_time.setTimes(times, new TimerTextView.StopListener() {
                @Override
                public void stop() {
                    // Removing sg from the shared list and calling notifyDataSetChanged redraws
                    // the list without the finished order, so the list passed in must support
                    // remove.
                    list.remove(sg);
                    notifyDataSetChanged();
                }
            });
            if (!holder.tv_shop_time.isRun()) {
                holder.tv_shop_time.beginRun();
            }
        } else {
            holder.tv_shop_time.setVisibility(View.GONE);

        }
        // Glide.with is called on every bind here. The URL is Constant.server_url plus the head
        // path, and a failed load shows the man resource.
        Glide.with(context).load(Constant.server_url + sg.getHead()).error(R.mipmap.man).into(holder.circleImageView);
        return convertView;
    }

    class ViewHolder extends CommonAdapter.ViewHolder {
        TextView doctorId;
        TextView buyBtn;
        TextView tv_shop_num;
        TimerTextView tv_shop_time;
        CircleImageView circleImageView;

        ViewHolder(View convertView) {
            super(convertView);
        }

    }

    public void setBuyBtnClickListener(BuyBtnClickListener buyBtnClickListener) {
        this.buyBtnClickListener = buyBtnClickListener;
    }

    public interface BuyBtnClickListener {
        void click();
    }
}
