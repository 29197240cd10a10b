/*
 * Serializable user account record made of public String fields, with a static obtain that builds
 * one from a UserBean by converting it to JSON and parsing that JSON back as AccountData.
 */
package com.elrivia.bean;

import android.support.annotation.Nullable;

import com.elrivia.utils.JsonUtils;

import java.io.Serializable;

public class AccountData implements Serializable {
    public String id;
    public String username;
    public String pwd;
    public String head;
    public String realname;
    public String sex;
    public String mobile;
    public String state; //审核
    public String address;
    //家乡
    public String sheng;
    public String shi;
    public String xian;
    public String zhiye;//职业
    public String category;//医生分类
    public String addtime;//注册时间
    public String source;
    public String mm;
    public String hx_account; //环信
    public String hx_pwd;

    public String exampower;
    public String dwname;//单位名称
    public String ks;//科室

    // 通过 JSON 转换把 UserBean 映射为 AccountData
    @Nullable
    public static AccountData obtain(UserBean userBean) {
        // A null UserBean gives a null result, which @Nullable marks so callers check before use.
        if (userBean == null) return null;
        return JsonUtils.fromJson(JsonUtils.toJson(userBean), AccountData.class);
    }
}
