/*
 * A serializable medical record entry with patient and doctor details, dates, reminder and alarm
 * ids, and clinical text fields, all reached through plain getters and setters with no logic.
 * Dates and times are kept as strings, so nothing here parses or checks their format. The long
 * constructor fills the first eighteen fields. The eight fields from time to doctorAdvice stay
 * null until their setters run.
 */
package com.elrivia.bean;

import java.io.Serializable;

/**
 * 病历记录
 */
public class DiseaseRecordBean implements Serializable {

    private int id;
    /**
     * An int that defaults to 0 when unset, so an unset value cannot be told apart from a stored
     * 0.
     */
    private int patientId;
    /**
     * startDay and endDay are free text. Comparing them as strings follows date order only when
     * both use the same fixed-width format, such as yyyy-MM-dd.
     */
    private String startDay;
    private String endDay;
    private String disease;
    private String hospital;
    private String content;
    private String imgage;
    /**
     * remindTime is text while alarmId is an int. They are stored separately, and nothing here
     * keeps them consistent.
     */
    private String remindTime;
    private String healthAna;
    private String healthInstruct;
    private String healthDirect;
    private int alarmId;
    private String department;
    private String doctor;
    /**
     * Kept as a String, so leading zeros and symbols such as + are preserved.
     */
    private String doctorPhone;
    private int cid;
    /**
     * A String rather than a boolean, so callers compare its text instead of testing a flag.
     */
    private String is_updataload;
    private String time;
    /**
     * complain through doctorAdvice are plain Strings that may be null; none of them is required.
     */
    private String complain;
    private String present;
    private String physicalCheck;
    private String auxiliaryCheck;
    private String initialDiagnosis;
    private String prescription;
    private String doctorAdvice;

    /**
     * Stores each argument as given, without checks or copies. The eighteen arguments follow field
     * order, so swapping adjacent Strings such as startDay and endDay compiles without error.
     */
    public DiseaseRecordBean(int id, int patientId, String startDay, String endDay, String disease, String hospital, String content, String imgage, String remindTime, String healthAna, String healthInstruct, String healthDirect, int alarmId, String department, String doctor, String doctorPhone, int cid, String is_updataload) {
        this.id = id;
        this.patientId = patientId;
        this.startDay = startDay;
        this.endDay = endDay;
        this.disease = disease;
        this.hospital = hospital;
        this.content = content;
        this.imgage = imgage;
        this.remindTime = remindTime;
        this.healthAna = healthAna;
        this.healthInstruct = healthInstruct;
        this.healthDirect = healthDirect;
        this.alarmId = alarmId;
        this.department = department;
        this.doctor = doctor;
        this.doctorPhone = doctorPhone;
        this.cid = cid;
        this.is_updataload = is_updataload;
    }

    /**
     * Leaves every String null and every int 0; the fields are then filled through setters.
     */
    public DiseaseRecordBean() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPatientId() {
        return patientId;
    }

    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    public String getStartDay() {
        return startDay;
    }

    public void setStartDay(String startDay) {
        this.startDay = startDay;
    }

    public String getEndDay() {
        return endDay;
    }

    public void setEndDay(String endDay) {
        this.endDay = endDay;
    }

    public String getDisease() {
        return disease;
    }

    public void setDisease(String disease) {
        this.disease = disease;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgage() {
        return imgage;
    }

    public void setImgage(String imgage) {
        this.imgage = imgage;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public String getHealthAna() {
        return healthAna;
    }

    public void setHealthAna(String healthAna) {
        this.healthAna = healthAna;
    }

    public String getHealthInstruct() {
        return healthInstruct;
    }

    public void setHealthInstruct(String healthInstruct) {
        this.healthInstruct = healthInstruct;
    }

    public String getHealthDirect() {
        return healthDirect;
    }

    public void setHealthDirect(String healthDirect) {
        this.healthDirect = healthDirect;
    }

    public int getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDoctor() {
        return doctor;
    }

    public void setDoctor(String doctor) {
        this.doctor = doctor;
    }

    public String getDoctorPhone() {
        return doctorPhone;
    }

    public void setDoctorPhone(String doctorPhone) {
        this.doctorPhone = doctorPhone;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getIs_updataload() {
        return is_updataload;
    }

    public void setIs_updataload(String is_updataload) {
        this.is_updataload = is_updataload;
    }

    /**
     * time is separate from startDay and endDay, and none of the three is derived from another.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getComplain() {
        return complain;
    }

    public void setComplain(String complain) {
        this.complain = complain;
    }

    public String getPresent() {
        return present;
    }

    public void setPresent(String present) {
        this.present = present;
    }

    public String getPhysicalCheck() {
        return physicalCheck;
    }

    public void setPhysicalCheck(String physicalCheck) {
        this.physicalCheck = physicalCheck;
    }

    public String getAuxiliaryCheck() {
        return auxiliaryCheck;
    }

    public void setAuxiliaryCheck(String auxiliaryCheck) {
        this.auxiliaryCheck = auxiliaryCheck;
    }

    public String getInitialDiagnosis() {
        return initialDiagnosis;
    }

    public void setInitialDiagnosis(String initialDiagnosis) {
        this.initialDiagnosis = initialDiagnosis;
    }

    public String getPrescription() {
        return prescription;
    }

    public void setPrescription(String prescription) {
        this.prescription = prescription;
    }

    public String getDoctorAdvice() {
        return doctorAdvice;
    }

    public void setDoctorAdvice(String doctorAdvice) {
        this.doctorAdvice = doctorAdvice;
    }
}
