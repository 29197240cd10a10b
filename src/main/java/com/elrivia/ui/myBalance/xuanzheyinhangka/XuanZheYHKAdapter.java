/*
 * Binds each bank entry to one xuan_zhe_yhk_item row. convert puts the name in tv_name and has
 * Glide load the logo value into iv_logo. BaseQuickAdapter calls convert for each row it shows,
 * using the list passed at construction.
 */
package com.elrivia.ui.myBalance.xuanzheyinhangka;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elrivia.ui.R;

import java.util.List;

public class XuanZheYHKAdapter extends BaseQuickAdapter<XuanZheYHKBean.BankList, BaseViewHolder> {
    public XuanZheYHKAdapter(int layoutResId, @Nullable List<XuanZheYHKBean.BankList> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, XuanZheYHKBean.BankList item) {
        ImageView ivLogo = helper.getView(R.id.iv_logo);
        TextView tvName = helper.getView(R.id.tv_name);
        tvName.setText(item.getName());
        Glide.with(mContext).load(item.getLogo()).into(ivLogo);

    }
}
