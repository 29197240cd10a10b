/*
 * Holds a result in three levels. The outer object has an integer status, a message and a dataList
 * object. That object carries a rate number and a list of records, and each record holds clinical
 * notes, fees, upload state and a patient evaluation, all as strings. Field names carry no
 * annotations, so a mapper that binds by field name must find the same names in its input, and
 * renaming a field changes the expected key.
 */
package com.elrivia.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable but declares no serialVersionUID, so the JVM computes one from the class
 * shape; any field or method change makes older serialized copies incompatible. The same holds for
 * both nested classes.
 */
public class PatientTongJiBean implements Serializable {

    /**
     * Defaults to 0 until set; nothing here checks the value.
     */
    private int status;
    private String msg;
    /**
     * Despite its name, this is a single object rather than a list; the list sits one level down
     * in DataListBean.list.
     */
    private DataListBean dataList;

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

    public DataListBean getDataList() {
        return dataList;
    }

    public void setDataList(DataListBean dataList) {
        this.dataList = dataList;
    }

    /**
     * Static nested, so it can be created and serialized without an outer instance. It must itself
     * be Serializable, because a non-null dataList is serialized along with the outer object.
     */
    public static class DataListBean implements Serializable{

        /**
         * A primitive double, so an unset rate reads as 0.0 and cannot be told apart from a real
         * zero.
         */
        private double rate;
        /**
         * Null until set; callers that iterate it must handle null as well as an empty list.
         */
        private List<ListBean> list;

        public double getRate() {
            return rate;
        }

        public void setRate(double rate) {
            this.rate = rate;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One record in which every field is a String, including ids, fees and flags, so numeric
         * work such as summing fees needs parsing and a guard for null or non-numeric text.
         */
        public static class ListBean implements Serializable{

            private String health_analysis;
            private String health_guid;
            private String health_tip;
            private String main_suit;
            private String now_disease_history;
            private String physical_check;
            private String assist_check;
            private String preliminary_diagnosis;
            private String prescription;
            private String doctor_advise;
            private String pic;
            /**
             * Fee fields keep the text exactly as given, so "12.50" and "12.5" stay different
             * values until parsed.
             */
            private String registration_fee;
            private String medicine_fee;
            private String treatment_fee;
            private String inspection_fee;
            private String other_fee;
            private String upload_time;
            private String t;
            private String id;
            /**
             * Because it is held as a String, a check for the not-uploaded state compares against
             * the text "0", not the number.
             */
            private String is_upload;//是否上传 0是未上传
            private String jkb_case_id;
            private String patient_hx_account;//患者环信账号
            /**
             * evaluate, evaluate_content and evaluate_time are independent strings; nothing here
             * keeps them consistent, so any one may be null while the others are set.
             */
            private String evaluate;//患者评价
            private  String evaluate_content;//内容
            private  String evaluate_time;//时间


            /**
             * patient_id and pid are separate fields with separate accessors; setting one leaves
             * the other unchanged.
             */
            private String patient_id;
            private String pid;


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

            public String getIs_upload() {
                return is_upload;
            }

            public void setIs_upload(String is_upload) {
                this.is_upload = is_upload;
            }

            public String getJkb_case_id() {
                return jkb_case_id;
            }

            public void setJkb_case_id(String jkb_case_id) {
                this.jkb_case_id = jkb_case_id;
            }

            public String getEvaluate() {
                return evaluate;
            }

            public void setEvaluate(String evaluate) {
                this.evaluate = evaluate;
            }

            public String getEvaluate_content() {
                return evaluate_content;
            }

            public void setEvaluate_content(String evaluate_content) {
                this.evaluate_content = evaluate_content;
            }

            public String getEvaluate_time() {
                return evaluate_time;
            }

            public void setEvaluate_time(String evaluate_time) {
                this.evaluate_time = evaluate_time;
            }

            /**
             * Declared last although its field sits among the upload fields; member order does not
             * matter to field-based mapping or to serialization.
             */
            public String getPatient_hx_account() {
                return patient_hx_account;
            }

            public void setPatient_hx_account(String patient_hx_account) {
                this.patient_hx_account = patient_hx_account;
            }
        }
    }
}
