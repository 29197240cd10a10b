/*
 * Serializable doctor profile with only String fields, filled by setters, plus four helpers that
 * put a fixed label in front of one field for display. The helpers treat null differently:
 * getFuZhenTimeDesc and getPriceDesc substitute a default, while getScDesc and getMenZhenTimeDesc
 * do not.
 */
package com.elrivia.bean;

import java.io.Serializable;

/**
 * 联盟医生
 */
public class GroupDoctor implements Serializable {

    private String head;
    private String realname;
    private String sex;
    private String birth;
    private String position;
    private String dwname;
    private String ks;
    private String level;
    private String sc;
    private String consultation_time;
    private String fuzhen_time;
    private String price;

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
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

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getDwname() {
        return dwname;
    }

    public void setDwname(String dwname) {
        this.dwname = dwname;
    }

    public String getKs() {
        return ks;
    }

    public void setKs(String ks) {
        this.ks = ks;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getSc() {
        return sc;
    }

    public void setSc(String sc) {
        this.sc = sc;
    }

    public String getConsultation_time() {
        return consultation_time;
    }

    public void setConsultation_time(String consultation_time) {
        this.consultation_time = consultation_time;
    }

    public String getFuzhen_time() {
        return fuzhen_time;
    }

    public void setFuzhen_time(String fuzhen_time) {
        this.fuzhen_time = fuzhen_time;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * String concatenation turns a null sc into the literal text "null" after the label, since no
     * default is applied here.
     */
    public String getScDesc() {
        return "擅长：" + sc;
    }

    /**
     * As in getScDesc, a null consultation_time appears as the text "null".
     */
    public String getMenZhenTimeDesc() {
        return "门诊时间：" + consultation_time;
    }

    /**
     * A null fuzhen_time produces just the label with nothing after it.
     */
    public String getFuZhenTimeDesc() {
        return "复诊时间：" + (fuzhen_time == null ? "" : fuzhen_time);
    }

    /**
     * A null price is shown as 0, so an empty object gives the label, then 0, then the currency
     * suffix. A non-null value, even an empty one, is inserted as it is.
     */
    public String getPriceDesc() {
        return "咨询费：" + (price == null ? "0" : price) + "元";
    }
}
