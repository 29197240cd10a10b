/*
 * Wraps either a medical-record bean or a course-record bean together with an int type code, which
 * getItemType reports so a multi-type list adapter can pick a row layout. Which bean is filled
 * depends on the constructor used, and the other one stays null.
 */
package com.elrivia.ui.homedoctor.westertpatient.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import dao.Xy_Course_Record_Bean;
import dao.Xy_medical_record_Bean;

/**
 *
 *         西医住院实体bean,用于区分类型
 */
public class MultipleItem implements MultiItemEntity {
    /**
     * Type codes from 2 to 6 that callers pass into either constructor; nothing here checks that a
     * code matches the kind of bean supplied.
     */
    public static final int XY_BINGCHENGJILU = 3;
    public static final int XY_SHOUZHEN = 2;

    public static final int XY_ZJ_CJ_FUZHEN = 4;
    public static final int XY_JBK_SEND_BCP = 5;
    public static final int XY_JBK_SEND_CP = 6;
    private Xy_medical_record_Bean xy_medical_record_bean;
    private Xy_Course_Record_Bean xy_course_record_bean;
    private int itemType;

    /**
     * Only the medical-record bean is set, so getXy_course_record_bean returns null unless its
     * setter is called later.
     */
    public MultipleItem(int itemType, Xy_medical_record_Bean xy_medical_record_bean) {
        this.xy_medical_record_bean = xy_medical_record_bean;
        this.itemType = itemType;
    }
    /**
     * Only the course-record bean is set, so getXy_medical_record_bean returns null for this item
     * until its setter is used.
     */
    public MultipleItem(Xy_Course_Record_Bean xy_course_record_bean,int itemType) {
        this.xy_course_record_bean = xy_course_record_bean;
        this.itemType = itemType;
    }

    public Xy_medical_record_Bean getXy_medical_record_bean() {
        return xy_medical_record_bean;
    }

    public void setXy_medical_record_bean(Xy_medical_record_Bean xy_medical_record_bean) {
        this.xy_medical_record_bean = xy_medical_record_bean;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public Xy_Course_Record_Bean getXy_course_record_bean() {
        return xy_course_record_bean;
    }

    public void setXy_course_record_bean(Xy_Course_Record_Bean xy_course_record_bean) {
        this.xy_course_record_bean = xy_course_record_bean;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
