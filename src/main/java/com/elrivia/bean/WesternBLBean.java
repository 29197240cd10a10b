/*
 * Holds one record of a visit as plain fields: Long ids, free-text clinical sections, fee amounts
 * and timestamps kept as strings. Every method is a getter or setter for a single field, with no
 * validation, derivation or toString, and the class does not implement Serializable.
 */
package com.elrivia.bean;

public class WesternBLBean {

    /**
     * The ids use boxed Long, so they start as null rather than 0, and unboxing an unset id into a
     * long throws NullPointerException; this differs from the int ids in VisitDoctor.
     */
    private Long id;
    private Long yuanc_id;
    private String visit_number;
    private String department;
    private String doctor_hx_account;
    /**
     * main_suit through health_tip are free-text sections with no length limit or null check, each
     * stored and returned as given.
     */
    private String main_suit;
    private String now_disease_history;
    private String past_history;
    private String physical_check;
    private String assist_check;
    /**
     * patient_id, pid and id are separate Long fields; nothing here links them, so each must be
     * set independently.
     */
    private Long patient_id;
    private String western_medicine_diagnosis;
    private String western_medicine_treatment;
    private String chinese_therapy;
    private String health_analysis;
    private String health_guid;
    private String health_tip;
    private String pic;
    private String sign;
    /**
     * upload_time and tx_time are raw strings with no format parsed or enforced, so comparing or
     * sorting by them is textual, e.g. "9" sorts after "10".
     */
    private String upload_time;
    /**
     * Fees are strings, not numbers: summing them needs parsing first, and a null or empty fee has
     * no default of 0.
     */
    private String registration_fee;
    private String medicine_fee;
    private String treatment_fee;
    private String inspection_fee;
    private String other_fee;
    private String fzjl;
    private String tx_time;
    private Long pid;

    public Long getId() {
        return id;
    }

    /**
     * Accepts null, which returns the id to its unset state.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Long getYuanc_id() {
        return yuanc_id;
    }

    public void setYuanc_id(Long yuanc_id) {
        this.yuanc_id = yuanc_id;
    }

    public String getVisit_number() {
        return visit_number;
    }

    public void setVisit_number(String visit_number) {
        this.visit_number = visit_number;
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

    public Long getPatient_id() {
        return patient_id;
    }

    public void setPatient_id(Long patient_id) {
        this.patient_id = patient_id;
    }

    public String getWestern_medicine_diagnosis() {
        return western_medicine_diagnosis;
    }

    public void setWestern_medicine_diagnosis(String western_medicine_diagnosis) {
        this.western_medicine_diagnosis = western_medicine_diagnosis;
    }

    public String getWestern_medicine_treatment() {
        return western_medicine_treatment;
    }

    public void setWestern_medicine_treatment(String western_medicine_treatment) {
        this.western_medicine_treatment = western_medicine_treatment;
    }

    public String getChinese_therapy() {
        return chinese_therapy;
    }

    public void setChinese_therapy(String chinese_therapy) {
        this.chinese_therapy = chinese_therapy;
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

    public String getUpload_time() {
        return upload_time;
    }

    public void setUpload_time(String upload_time) {
        this.upload_time = upload_time;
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

    public Long getPid() {
        return pid;
    }

    public void setPid(Long pid) {
        this.pid = pid;
    }

    public String getTx_time() {
        return tx_time;
    }

    public void setTx_time(String tx_time) {
        this.tx_time = tx_time;
    }

    public String getFzjl() {
        return fzjl;
    }

    public void setFzjl(String fzjl) {
        this.fzjl = fzjl;
    }
}
