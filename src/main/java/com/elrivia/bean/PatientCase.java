/*
 * Describes one patient visit record through getters and setters only: two int identifiers,
 * patient identity and avatar strings, the complaint and history text, an image, a remark, a
 * status string and an unread count. With only the implicit constructor, an instance starts with
 * every String null and every int 0, and fields are filled one at a time. Nothing is validated or
 * derived; each getter returns exactly what its setter last stored.
 */
package com.elrivia.bean;

import java.io.Serializable;

/**
 * 就诊记录
 */
public class PatientCase implements Serializable {

    private int id;
    /**
     * id and pid are ints while patient_id is a String, so comparing the patient reference with
     * these numeric values needs a conversion first.
     */
    private int pid;
    private String patient_id;
    private String patient_name;
    private String patient_headimg;
    private String patient_hx_account;
    private String main_suit;
    private String now_disease_history;
    private String image;
    private String remark;
    private String status;
    /**
     * Defaults to 0 when never set, which reads the same as zero unread items.
     */
    private int unread;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getPatient_id() {
        return patient_id;
    }

    public void setPatient_id(String patient_id) {
        this.patient_id = patient_id;
    }

    public String getPatient_name() {
        return patient_name;
    }

    public void setPatient_name(String patient_name) {
        this.patient_name = patient_name;
    }

    public String getPatient_headimg() {
        return patient_headimg;
    }

    public void setPatient_headimg(String patient_headimg) {
        this.patient_headimg = patient_headimg;
    }

    public String getPatient_hx_account() {
        return patient_hx_account;
    }

    public void setPatient_hx_account(String patient_hx_account) {
        this.patient_hx_account = patient_hx_account;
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }
}
