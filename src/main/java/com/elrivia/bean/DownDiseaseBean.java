/*
 * Models a list response: an int status, a msg string and a list of DataListBean records, where
 * each record is a flat set of String fields with one getter and one setter apiece. Neither class
 * implements Serializable or adds logic beyond the accessors.
 */
package com.elrivia.bean;

import java.util.List;

public class DownDiseaseBean {

    /**
     * A primitive int, so an unset status reads 0, not null.
     */
    private int status;
    private String msg;
    /**
     * Null until setDataList runs; getDataList returns this same reference, so callers need a null
     * check, and any change made to the returned list changes this bean.
     */
    private List<DataListBean> dataList;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    /**
     * Declared static, so records can be created without an enclosing DownDiseaseBean instance.
     */
    public static class DataListBean {

        /**
         * Every field, including id, patient_id and the fees, is a String; numbers travel as text
         * and must be parsed by whoever compares or adds them.
         */
        private String id;
        private String preliminary_diagnosis;
        private String prescription;
        private String doctor_advise;
        private String patient_id;
        private String pid;
        private String pic;
        /**
         * The five fee strings are independent; no total is kept, so a sum has to be built from
         * all five after parsing, e.g. "10" and "5.5" give 15.5.
         */
        private String registration_fee;
        private String medicine_fee;
        private String treatment_fee;
        private String inspection_fee;
        private String other_fee;
        /**
         * Raw text with no date parsing, so any ordering by it is string ordering unless the
         * caller parses it.
         */
        private String upload_time;
        private String t;
        private String main_suit;
        private String now_disease_history;
        private String physical_check;
        private String assist_check;
        private String health_analysis;
        private String health_guid;
        private String health_tip;
        /**
         * jkb_case_id has its accessors placed first in the class, ahead of id; accessor order
         * differs from field order, so search by name when editing.
         */
        private String jkb_case_id;
        /**
         * is_upload is a String, not a boolean; the setter takes any text and callers decide which
         * values mean uploaded.
         */
        private String is_upload;
        public String getJkb_case_id() {
            return jkb_case_id;
        }

        public void setJkb_case_id(String jkb_case_id) {
            this.jkb_case_id = jkb_case_id;
        }

        /**
         * Getters return exactly the last value given to the matching setter, or null if none was
         * given; none of them trims, converts or checks.
         */
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getHealth_analysis() {
            return health_analysis;
        }

        public void setHealth_analysis(String health_analysis) {
            this.health_analysis = health_analysis;
        }

        public String getHealth_guid() {
            return health_guid;
        }

        public void setHealth_guid(String health_guid) {
            this.health_guid = health_guid;
        }

        public String getHealth_tip() {
            return health_tip;
        }

        public void setHealth_tip(String health_tip) {
            this.health_tip = health_tip;
        }

        public String getMain_suit() {
            return main_suit;
        }

        public void setMain_suit(String main_suit) {
            this.main_suit = main_suit;
        }

        public String getNow_disease_history() {
            return now_disease_history;
        }

        public void setNow_disease_history(String now_disease_history) {
            this.now_disease_history = now_disease_history;
        }

        public String getPhysical_check() {
            return physical_check;
        }

        public void setPhysical_check(String physical_check) {
            this.physical_check = physical_check;
        }

        public String getAssist_check() {
            return assist_check;
        }

        public void setAssist_check(String assist_check) {
            this.assist_check = assist_check;
        }

        public String getPreliminary_diagnosis() {
            return preliminary_diagnosis;
        }

        public void setPreliminary_diagnosis(String preliminary_diagnosis) {
            this.preliminary_diagnosis = preliminary_diagnosis;
        }

        public String getPrescription() {
            return prescription;
        }

        public void setPrescription(String prescription) {
            this.prescription = prescription;
        }

        public String getDoctor_advise() {
            return doctor_advise;
        }

        public void setDoctor_advise(String doctor_advise) {
            this.doctor_advise = doctor_advise;
        }

        public String getPatient_id() {
            return patient_id;
        }

        public void setPatient_id(String patient_id) {
            this.patient_id = patient_id;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        /**
         * pic is one String returned unchanged; no URL or path handling happens in this class.
         */
        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getRegistration_fee() {
            return registration_fee;
        }

        public void setRegistration_fee(String registration_fee) {
            this.registration_fee = registration_fee;
        }

        public String getMedicine_fee() {
            return medicine_fee;
        }

        public void setMedicine_fee(String medicine_fee) {
            this.medicine_fee = medicine_fee;
        }

        public String getTreatment_fee() {
            return treatment_fee;
        }

        public void setTreatment_fee(String treatment_fee) {
            this.treatment_fee = treatment_fee;
        }

        public String getInspection_fee() {
            return inspection_fee;
        }

        public void setInspection_fee(String inspection_fee) {
            this.inspection_fee = inspection_fee;
        }

        public String getOther_fee() {
            return other_fee;
        }

        public void setOther_fee(String other_fee) {
            this.other_fee = other_fee;
        }

        public String getUpload_time() {
            return upload_time;
        }

        public void setUpload_time(String upload_time) {
            this.upload_time = upload_time;
        }

        public String getT() {
            return t;
        }

        public void setT(String t) {
            this.t = t;
        }

        /**
         * Last accessor pair; a new field needs its own hand-written getter and setter like the
         * ones above.
         */
        public String getIs_upload() {
            return is_upload;
        }

        public void setIs_upload(String is_upload) {
            this.is_upload = is_upload;
        }
    }
}
