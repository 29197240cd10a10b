/*
 * One reply to a purchase request, filled by Gson. getPay_type turns the string payment type into
 * an int.
 */
package com.elrivia.ui.informationandservice.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Describe  购药里面的回复
 */
public class ReplyData implements Serializable {

    /**
     * Takes the JSON key "id".
     */
    @SerializedName("id")
    public String idX;
    public String did;
    public String jkb_username;
    public String ysb_username;
    public String name;
    public String tell;
    public String price;
    public String category;
    public String hx;
    public String department;
    public String pic;
    public String is_pay;
    public String pay_type;
    public String is_new;
    public String address;
    /**
     * Takes the JSON key "ys_name".
     */
    @SerializedName("ys_name")
    public String ysb_realname;
    public String remark;

    /**
     * Falls back to 0 when parsing fails. For example, "2" gives 2, while "abc" or null makes
     * parseInt throw, the stack trace is printed and 0 is returned.
     */
    public int getPay_type() {
        int type = 0;
        try {
            type = Integer.parseInt(pay_type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }
}
