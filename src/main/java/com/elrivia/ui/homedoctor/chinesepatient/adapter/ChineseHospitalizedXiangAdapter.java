/*
 * Binds ChineseMultipleItem entries to a RecyclerView, choosing one of five row layouts from each
 * item's type code. The constructor registers every type-to-layout pair with the base multi-item
 * adapter, which then inflates the matching layout for each row and calls convert to fill it. Only
 * ZY_ZJ_CJ_FUZHEN rows get data at bind time, and the other four layouts show as inflated.
 */
package com.elrivia.ui.homedoctor.chinesepatient.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elrivia.comm.URLConfig;
import com.elrivia.ui.R;
import com.elrivia.ui.homedoctor.chinesepatient.bean.ChineseMultipleItem;

import java.util.List;

public class ChineseHospitalizedXiangAdapter extends BaseMultiItemQuickAdapter<ChineseMultipleItem, BaseViewHolder> {

    /**
     * A ChineseMultipleItem type must be registered here before items of that type are shown,
     * because the base adapter looks up the row layout by the value getItemType returns.
     */
    public ChineseHospitalizedXiangAdapter(List<ChineseMultipleItem> data) {
        super(data);
        addItemType(ChineseMultipleItem.ZY_SHOUZHEN, R.layout.chinese_hospitalized_item_shouzhen);
        addItemType(ChineseMultipleItem.ZY_BINGCHENGJILU, R.layout.chinese_hispitalized_item_bcjl);
        addItemType(ChineseMultipleItem.ZY_ZJ_CJ_FUZHEN, R.layout.chinese_hispitalized_item_zj_cj_fuzhen);
        addItemType(ChineseMultipleItem.ZY_JBK_SEND_BCP, R.layout.chinese_hispitalized_item_jkb_send_bcp);
        addItemType(ChineseMultipleItem.ZY_JBK_SEND_CP, R.layout.chinese_hispitalized_item_jkb_send_cp);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChineseMultipleItem item) {
        switch (item.getItemType()) {
            case ChineseMultipleItem.ZY_SHOUZHEN:
                break;
            case ChineseMultipleItem.ZY_BINGCHENGJILU:
                break;
            case ChineseMultipleItem.ZY_JBK_SEND_BCP:
                break;
            case ChineseMultipleItem.ZY_JBK_SEND_CP:
                break;
            case ChineseMultipleItem.ZY_ZJ_CJ_FUZHEN:
                // Both images load through Glide with the adapter's context, and their view ids
                // come from the layout registered for this type in the constructor.
                Glide.with(mContext).load(URLConfig.Weixin_loc_jpg).into((ImageView) helper.getView(R.id.wx_dhzf_code_im));
                Glide.with(mContext).load(URLConfig.Zhifubao_loc_jpg).into((ImageView) helper.getView(R.id.zfb_dhzf_code_im));
                break;
        }
    }
}
