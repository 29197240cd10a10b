/*
 * Response for the check and purchase record list: BaseBean's shared fields plus a list of SrBean
 * entries. Each SrBean is a Serializable set of string fields for one record with its patient's
 * details. Unlike ServiceReplyBean.SrDataBean, it has no reply list and no unread, family or
 * disease field.
 */
package com.elrivia.ui.informationandservice.bean;

import com.elrivia.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p>
 *         检查购药记录
 */
public class ServiceRecordBean extends BaseBean implements Serializable {

    /**
     * Null when the response carries no data array.
     */
    public ArrayList<SrBean> data;


    /**
     * Every field is a String, so numeric values such as buy_num or age arrive as text and must be
     * parsed by whoever uses them.
     */
    public static class SrBean implements Serializable{
        public String id;
        public String tell;
        public String hx;
        public String jkb_username;
        public String ysb_username;
        public String name;
        public String img;
        public String size;
        public String category;
        public String buy_num;
        public String remark;
        public String addtime;
        public String is_new;
        public String patient_name;
        public String sex;
        public String age;
        public String blood_type;
        public String allergy;
        public String personal;
        public String province;
        public String city;
        public String county;
        public String address;
        public String head;
        public String factory;
        public String department;
        public String servicedemand;
        public String health;
        public String constitution;
    }
}
