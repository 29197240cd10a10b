/*
 * Holds patient and doctor ids, a reply, two status strings and evaluation details, with one
 * getter and setter per field and no logic beyond toString. It does not implement Serializable, so
 * unlike UserBean it cannot go through Java serialization. No field carries an annotation.
 */
package com.elrivia.bean;

public class VisitDoctor {

    private String patient_id;
    private String doctor_id;
    /**
     * The two int record ids default to 0 when unset, so 0 rather than null marks a missing record
     * id, unlike the String fields.
     */
    private int zy_medical_record_id;
    private int xy_medical_record_id;
    private String visit_doctor_id;
    private String doctor_reply;
    private String last_deal_time;
    private String doctor_name;
    /**
     * status and newstatus are separate strings, and nothing here derives one from the other, so
     * each must be set on its own.
     */
    private String status;
    private String newstatus;
    /**
     * The three evaluate_ fields, score and time included, are plain strings with no parsing or
     * range check; any string, null too, is accepted.
     */
    private String evaluate_content;
    private String evaluate_time;
    private String evaluate_score;

    public String getNewstatus() {
        return newstatus;
    }

    public void setNewstatus(String newstatus) {
        this.newstatus = newstatus;
    }

    public int getZy_medical_record_id() {
        return zy_medical_record_id;
    }

    public void setZy_medical_record_id(int zy_medical_record_id) {
        this.zy_medical_record_id = zy_medical_record_id;
    }

    public int getXy_medical_record_id() {
        return xy_medical_record_id;
    }

    public void setXy_medical_record_id(int xy_medical_record_id) {
        this.xy_medical_record_id = xy_medical_record_id;
    }

    public String getPatient_id() {
        return patient_id;
    }

    public void setPatient_id(String patient_id) {
        this.patient_id = patient_id;
    }

    public String getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(String doctor_id) {
        this.doctor_id = doctor_id;
    }

    public String getVisit_doctor_id() {
        return visit_doctor_id;
    }

    public void setVisit_doctor_id(String visit_doctor_id) {
        this.visit_doctor_id = visit_doctor_id;
    }

    public String getDoctor_reply() {
        return doctor_reply;
    }

    public void setDoctor_reply(String doctor_reply) {
        this.doctor_reply = doctor_reply;
    }

    public String getLast_deal_time() {
        return last_deal_time;
    }

    public void setLast_deal_time(String last_deal_time) {
        this.last_deal_time = last_deal_time;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public String getEvaluate_score() {
        return evaluate_score;
    }

    public void setEvaluate_score(String evaluate_score) {
        this.evaluate_score = evaluate_score;
    }

    /**
     * Prints every field in declaration order, with the int ids unquoted, strings in single quotes
     * and nulls as null.
     */
    @Override
    public String toString() {
        return "VisitDoctor{" +
                "patient_id='" + patient_id + '\'' +
                ", doctor_id='" + doctor_id + '\'' +
                ", zy_medical_record_id=" + zy_medical_record_id +
                ", xy_medical_record_id=" + xy_medical_record_id +
                ", visit_doctor_id='" + visit_doctor_id + '\'' +
                ", doctor_reply='" + doctor_reply + '\'' +
                ", last_deal_time='" + last_deal_time + '\'' +
                ", doctor_name='" + doctor_name + '\'' +
                ", status='" + status + '\'' +
                ", newstatus='" + newstatus + '\'' +
                ", evaluate_content='" + evaluate_content + '\'' +
                ", evaluate_time='" + evaluate_time + '\'' +
                ", evaluate_score='" + evaluate_score + '\'' +
                '}';
    }
}
