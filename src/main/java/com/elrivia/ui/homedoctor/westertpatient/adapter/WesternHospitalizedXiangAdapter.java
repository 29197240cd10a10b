package com.elrivia.ui.homedoctor.westertpatient.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elrivia.ui.R;
import com.elrivia.ui.homedoctor.westertpatient.bean.MultipleItem;

import java.util.List;

/**
 * Multi-type list of a western-medicine inpatient record: the first visit, course records,
 * follow-ups and the records sent to the patient. Each MultipleItem type code has its own layout;
 * the row buttons report to the activity's child click listener.
 */
public class WesternHospitalizedXiangAdapter extends BaseMultiItemQuickAdapter<MultipleItem, BaseViewHolder> {

    public WesternHospitalizedXiangAdapter(List<MultipleItem> data) {
        super(data);
        addItemType(MultipleItem.XY_SHOUZHEN, R.layout.western_hospitalized_item_shouzhen);
        addItemType(MultipleItem.XY_BINGCHENGJILU, R.layout.western_hispitalized_item_bcjl);
        addItemType(MultipleItem.XY_ZJ_CJ_FUZHEN, R.layout.western_hispitalized_item_zj_cj_fuzhen);
        addItemType(MultipleItem.XY_JBK_SEND_BCP, R.layout.western_hispitalized_item_jkb_send_bcp);
        addItemType(MultipleItem.XY_JBK_SEND_CP, R.layout.western_hispitalized_item_jkb_send_cp);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultipleItem item) {
        switch (item.getItemType()) {
            case MultipleItem.XY_SHOUZHEN:
                helper.addOnClickListener(R.id.button_shanchu_hu_zuyuan)
                        .addOnClickListener(R.id.button_fasong_zuyuan)
                        .addOnClickListener(R.id.button_fenxi_hu_zuyuan);
                break;
            case MultipleItem.XY_BINGCHENGJILU:
            case MultipleItem.XY_ZJ_CJ_FUZHEN:
                helper.addOnClickListener(R.id.button_xiougai_ii_zuyuan)
                        .addOnClickListener(R.id.button_shanchu_ii_zuyuan);
                break;
            default:
                break;
        }
    }
}
