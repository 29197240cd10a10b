/*
 * Carries a status code, a message and a list of visit entries in the same shape as
 * XYDisseaseRecordBean. Its DataListBean adds chinese_medicine_diagnosis,
 * chinese_medicine_syndrome, treatment_method, main_party, pharmacy, medicine, symptom and fuZhen.
 * It lacks the history, dosage and payment fields of the other bean's entries. No method validates
 * or converts anything: getters return stored references and setters overwrite them. The only
 * logic is the two toString methods, and the outer one prints the entries through the list's own
 * toString.
 */
package com.elrivia.bean;

import java.util.List;

public class ZYDisseaseRecordBean {

    /**
     * Stays 0 until setStatus is called; this class gives no number a meaning, so a success check
     * belongs to the caller.
     */
    private int status;
    /**
     * Null until set, and then shown by toString as msg='null'.
     */
    private String msg;

    /**
     * Declared before its accessors, unlike in XYDisseaseRecordBean; it is null until setDataList
     * is called.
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

    /**
     * Returns the stored list itself, so changes made through it change this bean, and the result
     * is null if no list was ever set.
     */
    public List<DataListBean> getDataList() {
        return dataList;
    }

    /**
     * Keeps the caller's reference without copying it, so the caller and this bean share one list;
     * null is accepted.
     */
    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public String toString() {
        // The dataList part uses the list's toString, which for standard list types prints each
        // entry's DataListBean text inside brackets, or null when no list is set.
        return "ZYDisseaseRecordBean{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", dataList=" + dataList +
                '}';
    }

    /**
     * Static nested class, so entries can be built without an outer instance. Its simple name
     * clashes with XYDisseaseRecordBean.DataListBean, so code that uses both must qualify at least
     * one with its outer class. num is the only int field and every other field is a String, so no
     * value here is checked for format, range or presence.
     */
    public static class DataListBean {
        /**
         * id, visit_number, patient_id, pid and cid are independent free-text fields; nothing here
         * links or checks them against each other.
         */
        private String id;
        private String visit_number;
        /**
         * upload_time keeps whatever text it was set with; comparing entries by time needs parsing
         * first, because text order matches time order only for fixed-width formats.
         */
        private String upload_time;
        private String department;
        private String doctor_hx_account;
        private String main_suit;
        private String now_disease_history;
        private String past_history;
        private String physical_check;
        private String assist_check;
        private String patient_id;
        /**
         * The Chinese and western diagnosis fields are separate strings; setting one leaves the
         * other untouched, and neither is required.
         */
        private String chinese_medicine_diagnosis;
        private String western_medicine_diagnosis;
        private String chinese_medicine_syndrome;
        /**
         * treatment_method, main_party, pharmacy and medicine are stored side by side with no rule
         * tying them together, so a caller that edits one must update the others itself if they
         * are meant to agree.
         */
        private String treatment_method;
        private String main_party;
        private String pharmacy;
        private String western_medicine_treatment;
        private String medicine;
        private String chinese_therapy;
        private String symptom;
        private String health_analysis;
        private String health_guid;
        private String health_tip;
        private String pic;
        private String sign;
        /**
         * The fee fields are text. A total needs each one parsed first, with null or empty values
         * handled by the caller; for example "20" and "5.5" sum to 25.5 only as numbers, while
         * joining the strings gives "205.5".
         */
        private String registration_fee;
        private String medicine_fee;
        private String treatment_fee;
        private String inspection_fee;
        private String other_fee;
        private String pid;
        private String fzjl;
        private String cid;
        /**
         * is_new, is_qq and is_complete are strings rather than booleans, so any test on them is a
         * text comparison done by the caller, and null means never set.
         */
        private String is_new;
        private String app_bh;
        private String app_pbh;
        private String jzyy;
        private String tel;
        private String is_qq;
        /**
         * The only camelCase field among snake_case ones; any name-based mapping has to use fuZhen
         * exactly, not fu_zhen.
         */
        private String fuZhen;
        private String is_complete;
        private String remark;
        private String type;
        /**
         * Defaults to 0 when never set and is not printed by toString.
         */
        private int num;


        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getIs_complete() {
            return is_complete;
        }

        public void setIs_complete(String is_complete) {
            this.is_complete = is_complete;
        }

        public String getIs_qq() {
            return is_qq;
        }

        public void setIs_qq(String is_qq) {
            this.is_qq = is_qq;
        }

        public String getIs_new() {
            return is_new;
        }

        public void setIs_new(String is_new) {
            this.is_new = is_new;
        }

        /**
         * An unset num and an explicit 0 both return 0, so callers cannot tell them apart.
         */
        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getApp_bh() {
            return app_bh;
        }

        public void setApp_bh(String app_bh) {
            this.app_bh = app_bh;
        }

        public String getApp_pbh() {
            return app_pbh;
        }

        public void setApp_pbh(String app_pbh) {
            this.app_pbh = app_pbh;
        }

        /**
         * cid is kept apart from id and never compared with it here, so code that looks up an
         * entry must use the field it means.
         */
        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getVisit_number() {
            return visit_number;
        }

        public void setVisit_number(String visit_number) {
            this.visit_number = visit_number;
        }

        public String getUpload_time() {
            return upload_time;
        }

        public void setUpload_time(String upload_time) {
            this.upload_time = upload_time;
        }

        public String getDepartment() {
            return department;
        }

        public void setDepartment(String department) {
            this.department = department;
        }

        public String getDoctor_hx_account() {
            return doctor_hx_account;
        }

        public void setDoctor_hx_account(String doctor_hx_account) {
            this.doctor_hx_account = doctor_hx_account;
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

        public String getPast_history() {
            return past_history;
        }

        public void setPast_history(String past_history) {
            this.past_history = past_history;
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

        public String getPatient_id() {
            return patient_id;
        }

        public void setPatient_id(String patient_id) {
            this.patient_id = patient_id;
        }

        public String getChinese_medicine_diagnosis() {
            return chinese_medicine_diagnosis;
        }

        public void setChinese_medicine_diagnosis(String chinese_medicine_diagnosis) {
            this.chinese_medicine_diagnosis = chinese_medicine_diagnosis;
        }

        public String getWestern_medicine_diagnosis() {
            return western_medicine_diagnosis;
        }

        public void setWestern_medicine_diagnosis(String western_medicine_diagnosis) {
            this.western_medicine_diagnosis = western_medicine_diagnosis;
        }

        public String getChinese_medicine_syndrome() {
            return chinese_medicine_syndrome;
        }

        public void setChinese_medicine_syndrome(String chinese_medicine_syndrome) {
            this.chinese_medicine_syndrome = chinese_medicine_syndrome;
        }

        public String getTreatment_method() {
            return treatment_method;
        }

        public void setTreatment_method(String treatment_method) {
            this.treatment_method = treatment_method;
        }

        public String getMain_party() {
            return main_party;
        }

        public void setMain_party(String main_party) {
            this.main_party = main_party;
        }

        public String getPharmacy() {
            return pharmacy;
        }

        public void setPharmacy(String pharmacy) {
            this.pharmacy = pharmacy;
        }

        public String getWestern_medicine_treatment() {
            return western_medicine_treatment;
        }

        public void setWestern_medicine_treatment(String western_medicine_treatment) {
            this.western_medicine_treatment = western_medicine_treatment;
        }

        public String getMedicine() {
            return medicine;
        }

        public void setMedicine(String medicine) {
            this.medicine = medicine;
        }

        public String getChinese_therapy() {
            return chinese_therapy;
        }

        public void setChinese_therapy(String chinese_therapy) {
            this.chinese_therapy = chinese_therapy;
        }

        public String getSymptom() {
            return symptom;
        }

        public void setSymptom(String symptom) {
            this.symptom = symptom;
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

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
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

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getFzjl() {
            return fzjl;
        }

        public void setFzjl(String fzjl) {
            this.fzjl = fzjl;
        }

        public String getJzyy() {
            return jzyy;
        }

        public void setJzyy(String jzyy) {
            this.jzyy = jzyy;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getFuZhen() {
            return fuZhen;
        }

        public void setFuZhen(String fuZhen) {
            this.fuZhen = fuZhen;
        }

        @Override
        public String toString() {
            // Prints each String field as name='value', with null shown as 'null'. The output ends
            // with type=value without quotes, so a null type appears as type=null.
            return "DataListBean{" +
                    "id='" + id + '\'' +
                    ", visit_number='" + visit_number + '\'' +
                    ", upload_time='" + upload_time + '\'' +
                    ", department='" + department + '\'' +
                    ", doctor_hx_account='" + doctor_hx_account + '\'' +
                    ", main_suit='" + main_suit + '\'' +
                    ", now_disease_history='" + now_disease_history + '\'' +
                    ", past_history='" + past_history + '\'' +
                    ", physical_check='" + physical_check + '\'' +
                    ", assist_check='" + assist_check + '\'' +
                    ", patient_id='" + patient_id + '\'' +
                    ", chinese_medicine_diagnosis='" + chinese_medicine_diagnosis + '\'' +
                    ", western_medicine_diagnosis='" + western_medicine_diagnosis + '\'' +
                    ", chinese_medicine_syndrome='" + chinese_medicine_syndrome + '\'' +
                    ", treatment_method='" + treatment_method + '\'' +
                    ", main_party='" + main_party + '\'' +
                    ", pharmacy='" + pharmacy + '\'' +
                    ", western_medicine_treatment='" + western_medicine_treatment + '\'' +
                    ", medicine='" + medicine + '\'' +
                    ", chinese_therapy='" + chinese_therapy + '\'' +
                    ", symptom='" + symptom + '\'' +
                    ", health_analysis='" + health_analysis + '\'' +
                    ", health_guid='" + health_guid + '\'' +
                    ", health_tip='" + health_tip + '\'' +
                    ", pic='" + pic + '\'' +
                    ", sign='" + sign + '\'' +
                    ", registration_fee='" + registration_fee + '\'' +
                    ", medicine_fee='" + medicine_fee + '\'' +
                    ", treatment_fee='" + treatment_fee + '\'' +
                    ", inspection_fee='" + inspection_fee + '\'' +
                    ", other_fee='" + other_fee + '\'' +
                    ", pid='" + pid + '\'' +
                    ", fzjl='" + fzjl + '\'' +
                    ", cid='" + cid + '\'' +
                    ", is_new='" + is_new + '\'' +
                    ", app_bh='" + app_bh + '\'' +
                    ", app_pbh='" + app_pbh + '\'' +
                    ", jzyy='" + jzyy + '\'' +
                    ", tel='" + tel + '\'' +
                    ", is_qq='" + is_qq + '\'' +
                    ", fuZhen='" + fuZhen + '\'' +
                    ", is_complete='" + is_complete + '\'' +
                    ", remark='" + remark + '\'' +
                    ", type=" + type +
                    '}';
        }
    }
}
