/*
 * Wraps one medical record bean with an integer type code, so the multi-item adapter can pick a
 * row layout for it. The adapter registers these five constants, and it reads only the type code,
 * not the bean.
 */
package com.elrivia.ui.homedoctor.chinesepatient.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import dao.Zy_medical_record_Bean;

public class ChineseMultipleItem implements MultiItemEntity {
    /**
     * The values run from 2 to 6 and must stay distinct, since each one keys its own layout.
     */
    public static final int ZY_SHOUZHEN = 2;
    public static final int ZY_BINGCHENGJILU = 3;
    public static final int ZY_ZJ_CJ_FUZHEN = 4;
    public static final int ZY_JBK_SEND_BCP = 5;
    public static final int ZY_JBK_SEND_CP = 6;
    private Zy_medical_record_Bean zy_medical_record_bean;
    private int itemType;

    public ChineseMultipleItem(Zy_medical_record_Bean zy_medical_record_bean, int itemType) {
        this.zy_medical_record_bean = zy_medical_record_bean;
        this.itemType = itemType;
    }

    public Zy_medical_record_Bean getZy_medical_record_bean() {
        return zy_medical_record_bean;
    }

    public void setZy_medical_record_bean(Zy_medical_record_Bean zy_medical_record_bean) {
        this.zy_medical_record_bean = zy_medical_record_bean;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
