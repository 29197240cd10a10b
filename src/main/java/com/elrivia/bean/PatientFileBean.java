/*
 * Holds one patient record as mostly string fields that Gson maps to and from JSON by field, with
 * two fields renamed to the JSON keys contact and contact_tell. Several fields have two getter and
 * setter pairs under different names, and both pairs read and write the same field, so a value set
 * through one name is seen through the other. Records order themselves by their number text parsed
 * as an int, largest first, with null or non-integer numbers placed after all others. isSample
 * marks the exact number "0", and the class is Serializable with a fixed version id.
 */
package com.elrivia.bean;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Deprecated, so the compiler warns at each use in other classes; the class still compiles and
 * behaves as written.
 */
@Deprecated
public class PatientFileBean implements Serializable , Comparable<PatientFileBean>{
    /**
     * Fixed at 1 so that serialized instances stay readable after changes that Java serialization
     * treats as compatible; changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private int id;
    private String isnew;//1是新增患者
    // 家庭账户信息属性：亲属关系 ——
    private String bid;
    private String relationship;
    private String operation;//adapter 判断新增的标记
    //家庭管家信息
    private String userimg;
    private String jkb_patient_id;
    private String patient_name;
    /**
     * 性别
     */
    private String sex;
    private String birthday;
    private String fwjztime;
    private String address;
    private String phone;
    private String  mobile;
    private String email;
    /**
     * 体质类型
     */
    private String constitution;
    /**
     * 血型
     */
    private String  blood_type;
    private String family_history;
    private String personal_history;
    private String disease_history;

    /**
     * 婚姻
     */
    private String marriage;
    /**
     * Gson reads and writes this field under the JSON key contact rather than lxr; getLxr and
     * getContacts both return it.
     */
    @SerializedName("contact")
    private String lxr;
    /**
     * Stored under the JSON key contact_tell; getLxrtel and getContactsMobile both return it.
     */
    @SerializedName("contact_tell")
    private String lxrtel;
    private String drug_allergy_history;
    private String idcard;
    /**
     * Held as text, but compareTo parses it as an int for ordering, and isSample treats the exact
     * value "0" as a sample record; null or non-numeric values are allowed and sort last.
     */
    private String number;    //病历本号
    private String qq;
    private String weixin;
    private String doctor_hx_account;
    private String patient_hx_account;
    private String create_date;
    //职业
    private String zy;
    /**
     * 分类
     */
    private int cid;

    public String getIsnew(){
        return isnew;
    }
    public void setIsnew(String isnew){
        this.isnew =isnew;
    }
    public  String getBid(){
        return bid;
    }
    public  void setBid(String bid){
        this.bid =bid;
    }
    public  String getOperation(){
        return operation;
    }
    public  void setOperation(String operation){
        this.operation =operation;
    }


    public String getUserimg() {
        return userimg;
    }
    public void setUserimg(String userimg) {
        this.userimg = userimg;
    }

    public String getPersonal_history() {
        return personal_history;
    }

    public void setPersonal_history(String personal_history) {
        this.personal_history = personal_history;
    }
    public String getDisease_history() {
        return disease_history;
    }
    public void setDisease_history(String disease_history) {
        this.disease_history = disease_history;
    }

    public String getLxr(){ return lxr;}
    public void setLxr(String lxr){this.lxr=lxr;}
    public String getLxrtel(){return lxrtel;}
    public void setLxrtel(String lxrtel){this.lxrtel=lxrtel;}
    public String getDrug_allergy_history() {
        return drug_allergy_history;
    }

    public void setDrug_allergy_history(String drug_allergy_history) {
        this.drug_allergy_history = drug_allergy_history;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    /**
     * Leaves every field null or 0; Gson can use this constructor when it builds instances from
     * JSON.
     */
    public PatientFileBean() {
    }

    /**
     * Sets the identity, contact and history fields; every other field, including cid, zy, number
     * and the two contact fields, stays null or 0.
     */
    public PatientFileBean(int id, String patient_name, String sex, String birthday,
                           String fwjztime, String address, String phone,
                           String mobile, String email, String constitution, String blood_type, String family_history,String personal_history,String disease_history) {
        super();
        this.id = id;
        this.patient_name = patient_name;
        this.sex = sex;
        this.birthday = birthday;
        this.fwjztime = fwjztime;
        this.address = address;
        this.phone = phone;
        this.mobile = mobile;
        this.email = email;
        this.constitution = constitution;
        this.blood_type = blood_type;
        this.family_history = family_history;
        this.personal_history = personal_history;
        this.disease_history = disease_history;
    }

    /**
     * Same as the 14-argument constructor, plus cid and zy taken from the last two arguments, in
     * that order.
     */
    public PatientFileBean(int id, String patient_name, String sex, String birthday,
                           String fwjztime, String address, String phone,
                           String mobile, String email, String constitution, String blood_type, String family_history,String personal_history,String disease_history ,int cid,String zy) {
        super();
        this.id = id;
        this.patient_name = patient_name;
        this.sex = sex;
        this.birthday = birthday;
        this.fwjztime = fwjztime;
        this.address = address;
        this.phone = phone;
        this.mobile = mobile;
        this.email = email;
        this.constitution = constitution;
        this.blood_type = blood_type;
        this.family_history = family_history;
        this.personal_history = personal_history;
        this.disease_history = disease_history;
        this.cid=cid;
        this.zy=zy;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getJkb_patient_id() {
        return jkb_patient_id;
    }

    public void setJkb_patient_id(String jkb_patient_id) {
        this.jkb_patient_id = jkb_patient_id;
    }

    public String getPatient_name() {
        return patient_name;
    }

    public void setPatient_name(String patient_name) {
        this.patient_name = patient_name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getFwjztime() {
        return fwjztime;
    }

    public void setFwjztime(String fwjztime) {
        this.fwjztime = fwjztime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getConstitution() {
        return constitution;
    }

    public void setConstitution(String constitution) {
        this.constitution = constitution;
    }

    public String getBlood_type() {
        return blood_type;
    }

    public void setBlood_type(String blood_type) {
        this.blood_type = blood_type;
    }

    public String getFamily_history() {
        return family_history;
    }

    public void setFamily_history(String family_history) {
        this.family_history = family_history;
    }

    /**
     * Second accessor pair for personal_history, alongside getPersonal_history and
     * setPersonal_history; Gson maps fields, not methods, so which pair callers use has no effect
     * on the JSON.
     */
    public String getPersonalHistory() {
        return personal_history;
    }

    public void setPersonalHistory(String personal_history) {
        this.personal_history = personal_history;
    }

    /**
     * Alias of getDisease_history and setDisease_history over the same field.
     */
    public String getDiseaseHistory() {
        return disease_history;
    }

    public void setDiseaseHistory(String disease_history) {
        this.disease_history = disease_history;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getMarriage() {
        return marriage;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    /**
     * getContacts, setContacts, getContactsMobile and setContactsMobile reach the same lxr and
     * lxrtel fields as getLxr and getLxrtel, so the JSON keys stay contact and contact_tell
     * whichever names callers use.
     */
    public String getContacts() {
        return lxr;
    }

    public void setContacts(String contacts) {
        this.lxr = contacts;
    }

    public String getContactsMobile() {
        return lxrtel;
    }

    public void setContactsMobile(String contacts_tell) {
        this.lxrtel = contacts_tell;
    }

    /**
     * The Allergy, Zhiye and Id_card accessors below are aliases for drug_allergy_history, zy and
     * idcard, each sharing its field with the earlier pair.
     */
    public String getAllergy() {
        return drug_allergy_history;
    }

    public void setAllergy(String allergy) {
        this.drug_allergy_history = allergy;
    }

    public String getZy() {
        return zy;
    }

    public void setZy(String zy) {
        this.zy = zy;
    }

    public String getZhiye() {
        return zy;
    }

    public void setZhiye(String zhiye) {
        this.zy = zhiye;
    }

    public String getId_card() {
        return idcard;
    }

    public void setId_card(String id_card) {
        this.idcard = id_card;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getDoctor_hx_account() {
        return doctor_hx_account;
    }

    public void setDoctor_hx_account(String doctor_hx_account) {
        this.doctor_hx_account = doctor_hx_account;
    }

    public String getPatient_hx_account() {
        return patient_hx_account;
    }

    public void setPatient_hx_account(String patient_hx_account) {
        this.patient_hx_account = patient_hx_account;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    /**
     * 是否属于样例病人
     *
     * @return 是否
     */
    public boolean isSample() {
        // Putting the literal first makes a null number return false instead of throwing; only the
        // exact text "0" counts, so "00" is not a sample even though compareTo parses it to the
        // same 0.
        return "0".equals(number);
    }

    /**
     * Left out of toString, which prints every other instance field; stays 0 until setNum is
     * called.
     */
    private int num;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    @Override
    public String toString() {
        // Prints lxr and lxrtel under their field names, not their JSON keys contact and
        // contact_tell; null fields appear as the text null.
        return "PatientFileBean{" +
                "id=" + id +
                ", patient_name='" + patient_name + '\'' +
                ", sex='" + sex + '\'' +
                ", birthday='" + birthday + '\'' +
                ", fwjztime='" + fwjztime + '\'' +
                ", address='" + address + '\'' +
                ", phone='" + phone + '\'' +
                ", mobile='" + mobile + '\'' +
                ", email='" + email + '\'' +
                ", constitution='" + constitution + '\'' +
                ", blood_type='" + blood_type + '\'' +
                ", family_history='" + family_history + '\'' +
                ", personal_history='" + personal_history + '\'' +
                ", disease_history='" + disease_history + '\'' +
                ", marriage='" + marriage + '\'' +
                ", lxr='" + lxr + '\'' +
                ", lxrtel='" + lxrtel + '\'' +
                ", drug_allergy_history='" + drug_allergy_history + '\'' +
                ", idcard='" + idcard + '\'' +
                ", number='" + number + '\'' +
                ", qq='" + qq + '\'' +
                ", weixin='" + weixin + '\'' +
                ", zy='" + zy + '\'' +
                ", cid=" + cid +
                ", operation='" + operation + '\'' +
                ", doctor_hx_account='" + doctor_hx_account + '\'' +
                ", patient_hx_account='" + patient_hx_account + '\'' +
                ", jkb_patient_id='" + jkb_patient_id + '\'' +
                ", relationship='" + relationship + '\'' +
                ", userimg='" + userimg + '\'' +
                ", bid='" + bid + '\'' +
                ", isnew='" + isnew + '\'' +
                ", create_date='" + create_date + '\'' +
                '}';
    }

    /**
     * Sorts by number, largest first, because the arguments to compare are swapped: for
     * this.number "5" and the other's "3", compare(3, 5) returns -1 and this record sorts first.
     * Two different records with the same number compare as 0, so a TreeSet keeps only one of
     * them.
     */
    @Override
    public int compareTo(@NonNull PatientFileBean patientFileBean) {
        try {
            // Integer.parseInt accepts a leading sign, so "-2" sorts after "0". It throws
            // NumberFormatException for null, blank or out-of-range text, which sends the
            // comparison to the catch.
            return compare(Integer.parseInt(patientFileBean.number), Integer.parseInt(this.number));
        } catch (Exception ignored) {
            // If either number is null or not an int, parseInt throws. Such records sort after
            // every record with an int number and compare as equal to each other.
            return compare(isInt(this.number) ? 0 : 1, isInt(patientFileBean.number) ? 0 : 1);
        }
    }

    /**
     * Returns true exactly when Integer.parseInt accepts s; null gives false because parseInt
     * throws NumberFormatException for it.
     */
    private static boolean isInt(String s) {
        try {
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Returns -1, 0 or 1 by direct comparison rather than subtraction, so extremes such as x =
     * Integer.MIN_VALUE and y = 1 still give -1 instead of wrapping around to a positive result.
     */
    private static int compare(int x, int y) {
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }

    /**
     * Static, so it returns the fixed version 1 without needing an instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
