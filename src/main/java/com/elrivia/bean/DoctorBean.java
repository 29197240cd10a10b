/*
 * Holds one doctor record as plain mutable fields, filled either in one call through the
 * 22-argument constructor or field by field through the no-argument constructor and the setters.
 * No field is checked or given a default here: unset Strings read null and unset ints read 0.
 * Being Serializable, an instance can be passed whole wherever Java serialization is used.
 */
package com.elrivia.bean;

import java.io.Serializable;

/**
 * 医生
 */
public class DoctorBean implements Serializable {

    /**
     * Integer identifier that stays 0 when the no-argument constructor is used and setId is never
     * called.
     */
    private int id;
    private String realname;
    private String sex;
    private String hospital;
    private String zc;
    private String ks;
    private String zw;
    private String expertise;
    /**
     * Integer field among the string fields; like id and state it reads 0 rather than null when
     * unset.
     */
    private int cid;
    private String cztime;
    private String address;
    private String tel;
    private String mobile;
    private String zh;
    private String email;
    private String qq;
    private String blog;
    private String fx;
    private String wx;
    private String website;
    /**
     * Stored as given; the class gives no meaning to particular numbers.
     */
    private int state;
    private String remark;
    /**
     * Not a constructor parameter, so after the full constructor this stays null until setBrith is
     * called.
     */
    private String brith;

    /**
     * Assigns the parameters in the order the fields are declared, skipping brith. Most parameters
     * are Strings, so swapping two arguments still compiles and stores each value in the wrong
     * field; callers must keep this exact order.
     */
    public DoctorBean(int id, String realname, String sex, String hospital, String zc, String ks, String zw, String expertise, int cid, String cztime, String address, String tel, String mobile, String zh, String email, String qq, String blog, String fx, String wx, String website, int state, String remark) {
        this.id = id;
        this.realname = realname;
        this.sex = sex;
        this.hospital = hospital;
        this.zc = zc;
        this.ks = ks;
        this.zw = zw;
        this.expertise = expertise;
        this.cid = cid;
        this.cztime = cztime;
        this.address = address;
        this.tel = tel;
        this.mobile = mobile;
        this.zh = zh;
        this.email = email;
        this.qq = qq;
        this.blog = blog;
        this.fx = fx;
        this.wx = wx;
        this.website = website;
        this.state = state;
        this.remark = remark;
    }

    /**
     * Leaves every String field null and every int field 0, for callers that fill the object
     * through setters.
     */
    public DoctorBean() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getZc() {
        return zc;
    }

    public void setZc(String zc) {
        this.zc = zc;
    }

    public String getKs() {
        return ks;
    }

    public void setKs(String ks) {
        this.ks = ks;
    }

    public String getZw() {
        return zw;
    }

    public void setZw(String zw) {
        this.zw = zw;
    }

    public String getExpertise() {
        return expertise;
    }

    public void setExpertise(String expertise) {
        this.expertise = expertise;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getCztime() {
        return cztime;
    }

    public void setCztime(String cztime) {
        this.cztime = cztime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getZh() {
        return zh;
    }

    public void setZh(String zh) {
        this.zh = zh;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getBlog() {
        return blog;
    }

    public void setBlog(String blog) {
        this.blog = blog;
    }

    public String getFx() {
        return fx;
    }

    public void setFx(String fx) {
        this.fx = fx;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns null unless setBrith ran, because neither constructor sets this field.
     */
    public String getBrith() {
        return brith;
    }

    public void setBrith(String brith) {
        this.brith = brith;
    }
}
