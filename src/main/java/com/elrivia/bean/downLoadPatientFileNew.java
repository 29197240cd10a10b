/*
 * Holds a list of patient records. Each DataListBean row carries an id, name, sex, birthday,
 * contact details, medical histories, blood type, constitution, marriage, an ID-card number and
 * other text fields. Every field is a String, including dates such as birthday and upload_time, so
 * no format is checked or parsed here. Neither class implements Serializable, so an instance
 * cannot go into an Intent or Bundle as a Serializable extra as it stands.
 */
package com.elrivia.bean;

import java.util.List;

/**
 * The answer of the patient file download: the doctor's patient files in dataList.
 */
public class downLoadPatientFileNew {

    /**
     * Null until setDataList is called. getDataList returns the list itself, not a copy.
     */
    private List<DataListBean> dataList;

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    /**
     * Static nested, so rows can be built without a downLoadPatientFileNew. It has twenty-five
     * String fields, all null until set.
     */
    public static class DataListBean {
        private String upload_time;
        /**
         * id and jkb_patient_id are two separate identifiers, and nothing here keeps any link
         * between them.
         */
        private String id;
        private String patient_name;
        /**
         * Free text, and no set of allowed values is enforced.
         */
        private String sex;
        /**
         * birthday and upload_time are plain strings, so sorting them orders by characters, not by
         * time. That only matches time order when every value uses one zero-padded format such as
         * 1990-01-05.
         */
        private String birthday;
        private String fwjztime;
        private String address;
        private String mobile;
        private String email;
        private String constitution;
        /**
         * Text, so any spelling the source sends is kept as it is.
         */
        private String blood_type;
        private String family_history;
        private String personal_history;
        private String disease_history;
        private String marriage;
        private String lxr;
        private String lxrtel;
        /**
         * idcard, mobile, lxrtel and p_number are text, which keeps leading zeros and any letters.
         * Storing them as numbers would drop those, for example turning "0123" into 123.
         */
        private String idcard;
        private String p_number;
        /**
         * Kept as one unparsed string, like the family, personal and disease histories.
         */
        private String drug_allergy_history;
        private String qq;
        private String weixin;
        private String zy;
        private String t;
        private String jkb_patient_id;

        /**
         * Each getter returns its field unchanged and may return null, so display code should
         * check before calling methods on the result.
         */
        public String getUpload_time() {
            return upload_time;
        }

        public void setUpload_time(String upload_time) {
            this.upload_time = upload_time;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public String getMarriage() {
            return marriage;
        }

        public void setMarriage(String marriage) {
            this.marriage = marriage;
        }

        public String getLxr() {
            return lxr;
        }

        public void setLxr(String lxr) {
            this.lxr = lxr;
        }

        public String getLxrtel() {
            return lxrtel;
        }

        public void setLxrtel(String lxrtel) {
            this.lxrtel = lxrtel;
        }

        public String getIdcard() {
            return idcard;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }

        public String getP_number() {
            return p_number;
        }

        public void setP_number(String p_number) {
            this.p_number = p_number;
        }

        public String getDrug_allergy_history() {
            return drug_allergy_history;
        }

        public void setDrug_allergy_history(String drug_allergy_history) {
            this.drug_allergy_history = drug_allergy_history;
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

        public String getZy() {
            return zy;
        }

        public void setZy(String zy) {
            this.zy = zy;
        }

        public String getT() {
            return t;
        }

        public void setT(String t) {
            this.t = t;
        }

        public String getJkb_patient_id() {
            return jkb_patient_id;
        }

        public void setJkb_patient_id(String jkb_patient_id) {
            this.jkb_patient_id = jkb_patient_id;
        }
    }
}
