/*
 * Response for a single consultation entry: BaseBean's shared fields plus one SrDataBean rather
 * than a list. SrDataBean carries the request, the patient fields and the full list of ReplyData.
 * The BuySingleBean.BuySingleData constructor copies it field by field and keeps only the first
 * reply.
 */
package com.elrivia.ui.informationandservice.bean;

import com.elrivia.bean.BaseBean;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 *
 *         咨询服务，咨询列表获取到的数据
 */
public class ServiceReplyBean extends BaseBean {

    /**
     * A single object, not an array; it is null if the JSON has no data.
     */
    public SrDataBean data;


    /**
     * Does not implement Serializable, unlike BuySingleData and SrBean, so it cannot be passed as
     * a Serializable extra directly.
     */
    public static class SrDataBean {
        public String unread;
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
        /**
         * Mapped from the JSON key "jzs", the same key BuySingleData.family uses, so the copy
         * constructor carries it across unchanged.
         */
        @SerializedName("jzs")
        public String family;
        public String health;
        public String constitution;
        public String disease;

        //数据列表
        public ArrayList<ReplyData> reply;
    }
}
