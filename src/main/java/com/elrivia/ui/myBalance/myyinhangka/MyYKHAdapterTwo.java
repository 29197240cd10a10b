/*
 * Binds bank card rows for a list where one card can be chosen: number, bank name and logo as in
 * MyYKHAdapter, plus a check icon driven by the item's is_choice value. Taps on the ll_select area
 * are delivered through the adapter's item-child click listener.
 */
package com.elrivia.ui.myBalance.myyinhangka;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elrivia.ui.R;

import java.util.List;

/**
 *
 * 提现界面,我的银行卡列表适配器
 */
public class MyYKHAdapterTwo extends BaseQuickAdapter<MyYHKBean.MyBankList, BaseViewHolder> {
    public MyYKHAdapterTwo(int layoutResId, @Nullable List<MyYHKBean.MyBankList> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyYHKBean.MyBankList item) {
        ImageView iv_logo = helper.getView(R.id.iv_logo);
        TextView tv_bank_number = helper.getView(R.id.tv_bank_number);
        TextView tv_yinhang_name = helper.getView(R.id.tv_yinhang_name);
        ImageView iv_select = helper.getView(R.id.iv_select);
        tv_bank_number.setText(item.getNumber());
        tv_yinhang_name.setText(item.getName());
        Glide.with(mContext).load(item.getLogo()).into(iv_logo);

        String is_choice = item.getIs_choice();
        // Only the exact string "0" shows the unselected icon, and any other value shows the
        // selected one; a row's icon changes only when that row is bound again.
        if (is_choice.equals("0")) {
            iv_select.setImageResource(R.mipmap.selectno);
        } else {
            iv_select.setImageResource(R.mipmap.select);
        }
        helper.addOnClickListener(R.id.ll_select);
    }
}
