/*
 * Serializable record of a group member with about two dozen String fields and two booleans for
 * selection state. Four overloaded constructors each fill a different subset of fields, and the
 * empty constructor plus setters fills any mix. Fields a constructor does not take stay null, or
 * false for the booleans, so code reading a member depends on how it was built. getLevelName
 * converts the stored level for display through AppGlobal.getLevel.
 */
package com.elrivia.bean;

import com.elrivia.utils.AppGlobal;
import java.io.Serializable;

/**
 * 联盟成员
 */
public class GroupDetailsDoctorBean implements Serializable {

    private String id;
    private String head;
    private String name;
    private String username;
    private String physician;
    private String position;
    private String hospital;
    private String department;
    private String sex;
    /**
     * Age is stored as text, so numeric use needs parsing and a null check.
     */
    private String age;
    private String bgood;
    private String phone;
    private String wechat;
    private String hx_account;
    private String level;
    /**
     * A String rather than a boolean; only the third constructor or setIs_join fills it.
     */
    private String is_join;
    private String type;
    private String online;
    private String amount;
    private String satisfaction_rate;
    private String addtime;
    private String sheng;
    private String shi;
    private String xian;
    private String address;
    /**
     * Set only by the third constructor or setIs_checkbox, otherwise false; it is read through
     * is_checkbox() rather than a get-prefixed accessor.
     */
    private boolean is_checkbox;
    /**
     * No constructor sets this; it starts false and changes only through setIs_select, and is read
     * back through is_select().
     */
    private boolean is_select;

    /**
     * In this form, username and level come after hx_account rather than in field order. It leaves
     * position, is_join, type and the address fields null. Nearly every parameter is a String, so
     * a misplaced argument still compiles.
     */
    public GroupDetailsDoctorBean(String id, String head, String name, String physician, String hospital, String department, String sex, String age, String bgood, String phone, String wechat, String hx_account, String username, String level) {
        this.id = id;
        this.head = head;
        this.name = name;
        this.physician = physician;
        this.hospital = hospital;
        this.department = department;
        this.sex = sex;
        this.age = age;
        this.bgood = bgood;
        this.phone = phone;
        this.wechat = wechat;
        this.hx_account = hx_account;
        this.username = username;
        this.level = level;
    }

    /**
     * Leaves phone, wechat, hx_account, is_join, type and all the address fields null; unlike the
     * 14-argument form, username comes right after name.
     */
    public GroupDetailsDoctorBean(String id, String head, String name, String username, String physician, String hospital, String department, String sex, String age, String bgood, String level) {
        this.id = id;
        this.head = head;
        this.name = name;
        this.username = username;
        this.physician = physician;
        this.hospital = hospital;
        this.department = department;
        this.sex = sex;
        this.age = age;
        this.bgood = bgood;
        this.level = level;
    }

    /**
     * The only constructor that takes is_checkbox and is_join, and the only one without id, so id
     * stays null for members built this way. The boolean sits between department and is_join among
     * the String parameters.
     */
    public GroupDetailsDoctorBean(String head, String name, String username, String physician, String hospital, String department, boolean is_checkbox, String is_join, String sex, String age, String bgood, String level) {
        this.head = head;
        this.name = name;
        this.username = username;
        this.physician = physician;
        this.hospital = hospital;
        this.department = department;
        this.is_checkbox = is_checkbox;
        this.is_join = is_join;
        this.sex = sex;
        this.age = age;
        this.bgood = bgood;
        this.level = level;
    }

    /**
     * Sets phone and type but not username, physician, department or level, so level stays null
     * unless setLevel is called later.
     */
    public GroupDetailsDoctorBean(String id, String hx_account, String head, String name, String hospital, String sex, String age, String phone, String type) {
        this.id = id;
        this.hx_account = hx_account;
        this.head = head;
        this.name = name;
        this.hospital = hospital;
        this.sex = sex;
        this.age = age;
        this.phone = phone;
        this.type = type;
    }

    public GroupDetailsDoctorBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhysician() {
        return physician;
    }

    public void setPhysician(String physician) {
        this.physician = physician;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getBgood() {
        return bgood;
    }

    public void setBgood(String bgood) {
        this.bgood = bgood;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getHx_account() {
        return hx_account;
    }

    public void setHx_account(String hx_account) {
        this.hx_account = hx_account;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getIs_join() {
        return is_join;
    }

    public void setIs_join(String is_join) {
        this.is_join = is_join;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getSatisfaction_rate() {
        return satisfaction_rate;
    }

    public void setSatisfaction_rate(String satisfaction_rate) {
        this.satisfaction_rate = satisfaction_rate;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getSheng() {
        return sheng;
    }

    public void setSheng(String sheng) {
        this.sheng = sheng;
    }

    public String getShi() {
        return shi;
    }

    public void setShi(String shi) {
        this.shi = shi;
    }

    public String getXian() {
        return xian;
    }

    public void setXian(String xian) {
        this.xian = xian;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }


    public void setIs_checkbox(boolean is_checkbox) {
        this.is_checkbox = is_checkbox;
    }


    public void setIs_select(boolean is_select) {
        this.is_select = is_select;
    }

    public boolean is_checkbox() {
        return is_checkbox;
    }

    public boolean is_select() {
        return is_select;
    }

    /**
     * Passes the raw level string to AppGlobal.getLevel, so the text returned depends entirely on
     * that helper. level is null for members built by the fourth or empty constructor until
     * setLevel runs.
     */
    public String getLevelName() {
        return AppGlobal.getLevel(level);
    }
}
