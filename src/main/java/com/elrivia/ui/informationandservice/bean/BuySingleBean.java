/*
 * Holds the list response for drug-purchase requests, with BaseBean supplying the shared response
 * fields and data holding the entries. Each BuySingleData is a Serializable, all-string record of
 * one request with the patient's profile. It is filled either by Gson from JSON or by copying a
 * ServiceReplyBean.SrDataBean, and in the copy only the first reply survives.
 */
package com.elrivia.ui.informationandservice.bean;

import com.elrivia.bean.BaseBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p>
 *         购药获取到的数据
 */
public class BuySingleBean extends BaseBean implements Serializable {


    /**
     * Left null when the response has no data array, so callers must check it before iterating.
     */
    public ArrayList<BuySingleData> data;


    public static class BuySingleData implements Serializable {
        public String id;
        public String name;
        public String img;
        public String factory;
        public String size;
        public String buy_num;
        public String province;
        public String city;
        public String county;
        public String remark;
        public String jkb_username;
        public String ysb_username;
        public String addtime;
        public String is_new;
        public String hx;
        public String tell;
        /**
         * Not part of the copied fields; every entry made by the copy constructor starts with read
         * set to false.
         */
        public boolean read =false;
        public String head;  //头像
        public String sex;
        public String age;
        public String constitution; //既往史
        public String blood_type;
        public String address; //家庭住址
        public String allergy; //过敏史
        public String personal; //个人
        /**
         * Reads the JSON key "jzs"; SrDataBean maps the same key, so both classes hold the same
         * value in family.
         */
        @SerializedName("jzs")
        public String family; //家族
        public String health; //健康状况
        public String disease; //疾病
        public String servicedemand; //代表，是药品还是疾病
        public String department;
        public String category;//科室分类
        public String patient_name;
        public String unread;//未读消息

        /**
         * A single reply, unlike the reply list on SrDataBean; the copy constructor sets it, and
         * it stays null when there is no reply.
         */
        public ReplyData reply;

        /**
         * Copies each matching field one by one from srDataBean, which must not be null. A field
         * added to both classes has to be added here as well, or converted entries will lose it.
         */
        public BuySingleData(ServiceReplyBean.SrDataBean srDataBean){
            this.id = srDataBean.id;
            this.name = srDataBean.name;
            this.img = srDataBean.img;
            this.factory = srDataBean.factory;
            this.size = srDataBean.size;
            this.buy_num = srDataBean.buy_num;
            this.province = srDataBean.province;
            this.city = srDataBean.city;
            this.county = srDataBean.county;
            this.remark = srDataBean.remark;
            this.jkb_username = srDataBean.jkb_username;
            this.ysb_username = srDataBean.ysb_username;
            this.addtime = srDataBean.addtime;
            this.is_new = srDataBean.is_new;
            this.hx = srDataBean.hx;
            this.tell = srDataBean.tell;
            this.head = srDataBean.head;
            this.sex = srDataBean.sex;
            this.age = srDataBean.age;
            this.constitution = srDataBean.constitution;
            this.blood_type = srDataBean.blood_type;
            this.address = srDataBean.address;
            this.allergy = srDataBean.allergy;
            this.personal = srDataBean.personal;
            this.family = srDataBean.family;
            this.health = srDataBean.health;
            this.disease = srDataBean.disease;
            this.servicedemand = srDataBean.servicedemand;
            this.department = srDataBean.department;
            this.category = srDataBean.category;
            this.patient_name = srDataBean.patient_name;
            this.unread = srDataBean.unread;

            // The reply stays null when the source list is null or empty. With three replies, only
            // reply.get(0) is kept and the other two are dropped.
            if(srDataBean.reply!=null&&srDataBean.reply.size()>0)
            this.reply = srDataBean.reply.get(0);
        }
    }
}
