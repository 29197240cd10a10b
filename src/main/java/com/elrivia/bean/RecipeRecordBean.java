/*
 * Holds one prescription record as flat fields: name, sex and age, diagnosis and allergy text, the
 * prescription content, then a sender block and a receiver block each with user, signature and
 * time, followed by a status code, its description and a remark. Only the implicit no-argument
 * constructor exists, so every String starts null and status starts 0 until its setter is called.
 * All values except status are kept as text and nothing is parsed, so ages, times and signatures
 * are stored in whatever form they arrive.
 */
package com.elrivia.bean;

import java.io.Serializable;

/**
 * 处方
 */
public class RecipeRecordBean implements Serializable {

    private String id;
    private String number;
    private String name;
    private String sex;
    /**
     * Age is a String, so sorting or comparing ages needs conversion; as text, "9" sorts after
     * "10".
     */
    private String age;
    private String diagnose;
    private String adminOffice;
    private String allergy;
    private String content;
    private String sendUser;
    /**
     * sendHx exists only on the sender side; there is no matching receiver field.
     */
    private String sendHx;
    private String sendSign;
    private String sendTime;
    /**
     * The receive fields mirror the send fields above in the order user, sign, time.
     */
    private String receiveUser;
    private String receiveSign;
    private String receiveTime;
    /**
     * status and statusDesc are set independently; changing one never updates the other, so
     * callers must keep them consistent.
     */
    private int status;
    private String statusDesc;
    private String remark;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getDiagnose() {
        return diagnose;
    }

    public void setDiagnose(String diagnose) {
        this.diagnose = diagnose;
    }

    public String getAdminOffice() {
        return adminOffice;
    }

    public void setAdminOffice(String adminOffice) {
        this.adminOffice = adminOffice;
    }

    public String getAllergy() {
        return allergy;
    }

    public void setAllergy(String allergy) {
        this.allergy = allergy;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSendUser() {
        return sendUser;
    }

    public void setSendUser(String sendUser) {
        this.sendUser = sendUser;
    }

    public String getSendHx() {
        return sendHx;
    }

    public void setSendHx(String sendHx) {
        this.sendHx = sendHx;
    }

    public String getSendSign() {
        return sendSign;
    }

    public void setSendSign(String sendSign) {
        this.sendSign = sendSign;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getReceiveUser() {
        return receiveUser;
    }

    public void setReceiveUser(String receiveUser) {
        this.receiveUser = receiveUser;
    }

    public String getReceiveSign() {
        return receiveSign;
    }

    public void setReceiveSign(String receiveSign) {
        this.receiveSign = receiveSign;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
