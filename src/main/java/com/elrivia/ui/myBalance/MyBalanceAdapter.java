/*
 * Binds each balance log entry to a list row: a type icon, a withdrawal status label, a signed and
 * coloured amount, a remark line and the time it was added. convert sets the amount's sign and
 * colour from whether the money text contains '+'. For status "2" it then greys the amount and
 * strikes through the text already set. setImageLogo and setTiXianZhuangTai map string codes to
 * icons and status labels.
 */
package com.elrivia.ui.myBalance;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elrivia.ui.R;
import com.elrivia.utils.byme.StringUtils;

import java.util.List;

public class MyBalanceAdapter extends BaseQuickAdapter<MyBalanceBean.MyBalanceBeanList, BaseViewHolder> {
    public MyBalanceAdapter(int layoutResId, @Nullable List<MyBalanceBean.MyBalanceBeanList> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyBalanceBean.MyBalanceBeanList item) {
        TextView tvMoney = helper.getView(R.id.tvMoney);
        TextView tvRemarkAndName = helper.getView(R.id.tvRemarkAndName);
        TextView tvAddTime = helper.getView(R.id.tvAddTime);
        TextView tvTiXianZhuangTai = helper.getView(R.id.tvTiXianZhuangTai);
        ImageView ivTypeLogo = helper.getView(R.id.ivTypeLogo);

        // A type outside "1" to "5" sets no image, so the view keeps whatever image it already
        // had.
        setImageLogo(item.getType(), ivTypeLogo);
        setTiXianZhuangTai(item, item.getStatus(), tvTiXianZhuangTai);
        // An amount carrying '+' is income: "+50.00" is shown as "＋50.00" and the name is prefixed
        // as a patient. Any other amount gets a full-width minus in front, so "50.00" becomes
        // "－50.00", and the name is prefixed as a recipient.
        if (item.getMoney().contains("+")) {
            tvMoney.setTextColor(mContext.getResources().getColor(R.color.colorff6000));
            tvMoney.setText(item.getMoney().replace("+", "＋"));
            if (StringUtils.isNotNullOrBlank(item.getName())) {
                tvRemarkAndName.setText(item.getRemark() + "－患者" + item.getName());
            } else {
                tvRemarkAndName.setText(item.getRemark());
            }


        } else {
            tvMoney.setTextColor(mContext.getResources().getColor(R.color.color000000));
            tvMoney.setText("－" + item.getMoney());
            if (StringUtils.isNotNullOrBlank(item.getName())) {
                tvRemarkAndName.setText(item.getRemark() + "－到" + item.getName());
            } else {
                tvRemarkAndName.setText(item.getRemark());
            }
        }
        // Runs after the sign and colour are set, so it replaces that colour and strikes through
        // the whole amount, sign included.
        if ("2".equals(item.getStatus())) {
            tvMoney.setTextColor(Color.parseColor("#b2b2b2"));
            SpannableString spannableString = new SpannableString(StringUtils.valueOf(tvMoney.getText()));
            StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
            // The span runs from 0 to the text's length, so every character, sign included, is
            // struck through.
            spannableString.setSpan(strikethroughSpan, 0, spannableString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvMoney.setText(spannableString);
        }
        tvAddTime.setText(item.getAddtime());
    }

    public void setImageLogo(String type, ImageView ivTypeLogo) {
        switch (type) {
            case "1":
                ivTypeLogo.setImageResource(R.drawable.ico_my_yifuzhen);
                break;
            case "2":
                ivTypeLogo.setImageResource(R.drawable.ico_my_yihuizhen);
                break;
            case "3":
                ivTypeLogo.setImageResource(R.drawable.ico_my_yiyuzhen);
                break;
            case "4":
                ivTypeLogo.setImageResource(R.drawable.ico_my_yitixian);
                break;
            case "5":
                ivTypeLogo.setImageResource(R.drawable.ico_huigou);
                break;
        }
    }

    /**
     * Codes "0", "1" and "2" show the label; any other code hides it, which also clears a label
     * left on a recycled row. The failure label adds the item's content after a space.
     */
    public void setTiXianZhuangTai(MyBalanceBean.MyBalanceBeanList item, String status, TextView tvTiXianZhuangTai) {
        switch (status) {
            //  提现记录状态：0处理中 1成功 2失败
            case "0":
                tvTiXianZhuangTai.setVisibility(View.VISIBLE);
                tvTiXianZhuangTai.setTextColor(mContext.getResources().getColor(R.color.colorff6000));
                tvTiXianZhuangTai.setText("处理中");
                break;
            case "1":
                tvTiXianZhuangTai.setVisibility(View.VISIBLE);
                tvTiXianZhuangTai.setTextColor(mContext.getResources().getColor(R.color.colorff6000));
                tvTiXianZhuangTai.setText("提现成功");
                break;
            case "2":
                tvTiXianZhuangTai.setVisibility(View.VISIBLE);
                tvTiXianZhuangTai.setTextColor(mContext.getResources().getColor(R.color.colorff0000));
                tvTiXianZhuangTai.setText("提现失败 " + item.getContent());
                break;
            default:
                tvTiXianZhuangTai.setVisibility(View.GONE);
        }

    }
}
