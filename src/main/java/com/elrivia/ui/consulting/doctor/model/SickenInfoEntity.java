/*
 * Carries one patient's details and consultation form as plain strings, plus a list of earlier
 * medical records. ConsultationListModelImpl fills the patient fields from the local patient
 * table, and saveCard reads the form fields back into its JSON. Because the class is Serializable,
 * its MedicalRecordBean elements must also be serializable whenever an instance holding records is
 * serialized.
 */
package com.elrivia.ui.consulting.doctor.model;

import dao.MedicalRecordBean;

import java.io.Serializable;
import java.util.List;

public class SickenInfoEntity implements Serializable {
    /**
     * Sent by saveCard under the key name.
     */
    private String userName;//姓名
    /**
     * Set from jkb_patient_id by the list model; saveCard does not send it.
     */
    private String patientId;//jkb_patient_id
    private String sex;//性别
    /**
     * Stored separately from sex, so setting one never changes the other.
     */
    private boolean isMan;//是否为男性
    /**
     * Stored as text and sent as age; the list model stores getDays of the birthday plus one.
     */
    private String userOld;//年龄
    /**
     * Sent by saveCard as address.
     */
    private String userAdd;//地址
    /**
     * Sent as disinfo; userCheckInfo goes as check and requirment as requires.
     */
    private String userSickenInfo;//病情
    private String userCheckInfo;//检查信息
    private String requirment;//个人要求
    /**
     * Sent as sign in the JSON, and distinct from the MD5 request signature that saveCard
     * computes.
     */
    private String signature;//医生签名
    /**
     * Sent only when non-empty.
     */
    private String pic;//检查单的图片
    /**
     * The list model copies these four history fields from the patient file; saveCard does not
     * send them.
     */
    private String allergy;//过敏史
    private String familyHistory;//家族史
    private String deseaseHistory;//疾病史
    private String personalHistory;//个人史
    private String prescription;//处方
    private String initialDiagnosis;//初步诊断
    private String physicalCheck;//体格检查
    private String present;//现症史
    private String complain;//主诉
    /**
     * The list model leaves this null, never an empty list, when a patient has no stored records.
     */
    private List<MedicalRecordBean> diseaseRecordBeen;//既往病史

    /**
     * saveCard sends receiver, group_id, keyword and service_fee, but neither sheng nor ks.
     */
    private String sheng ;//区域
    private String ks ;//科室
    private String receiver ;// 收件人id
    private String group_id ;// 会诊组
    private String keyword ;// 关键词
    private String service_fee ;// 服务费

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Follows the JavaBeans boolean naming isMan/setMan, so bean-based tools see a property named
     * man.
     */
    public boolean isMan() {
        return isMan;
    }

    public void setMan(boolean man) {
        isMan = man;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * saveCard both sends this value as service_fee and writes it to the log.
     */
    public String getService_fee() {
        return service_fee;
    }

    public void setService_fee(String service_fee) {
        this.service_fee = service_fee;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getKs() {
        return ks;
    }

    public void setKs(String ks) {
        this.ks = ks;
    }

    public String getSheng() {
        return sheng;
    }

    public void setSheng(String sheng) {
        this.sheng = sheng;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this entity.
     */
    public List<MedicalRecordBean> getDiseaseRecordBeen() {
        return diseaseRecordBeen;
    }

    /**
     * Keeps the given list reference rather than a copy.
     */
    public void setDiseaseRecordBeen(List<MedicalRecordBean> diseaseRecordBeen) {
        this.diseaseRecordBeen = diseaseRecordBeen;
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

    public String getPersonalHistory() {
        return personalHistory;
    }

    public void setPersonalHistory(String personalHistory) {
        this.personalHistory = personalHistory;
    }

    public String getDeseaseHistory() {
        return deseaseHistory;
    }

    public void setDeseaseHistory(String deseaseHistory) {
        this.deseaseHistory = deseaseHistory;
    }

    public String getFamilyHistory() {
        return familyHistory;
    }

    public void setFamilyHistory(String familyHistory) {
        this.familyHistory = familyHistory;
    }

    public String getAllergy() {
        return allergy;
    }

    public void setAllergy(String allergy) {
        this.allergy = allergy;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserOld() {
        return userOld;
    }

    public void setUserOld(String userOld) {
        this.userOld = userOld;
    }

    public String getUserAdd() {
        return userAdd;
    }

    public void setUserAdd(String userAdd) {
        this.userAdd = userAdd;
    }

    public String getUserSickenInfo() {
        return userSickenInfo;
    }

    public void setUserSickenInfo(String userSickenInfo) {
        this.userSickenInfo = userSickenInfo;
    }

    public String getUserCheckInfo() {
        return userCheckInfo;
    }

    public void setUserCheckInfo(String userCheckInfo) {
        this.userCheckInfo = userCheckInfo;
    }

    public String getRequirment() {
        return requirment;
    }

    public void setRequirment(String requirment) {
        this.requirment = requirment;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Prints only userName, userOld, userAdd, userSickenInfo, userCheckInfo, requirment and
     * signature; ids, histories and records are left out.
     */
    @Override
    public String toString() {
        return "SickenInfoEntity{" +
                "userName='" + userName + '\'' +
                ", userOld='" + userOld + '\'' +
                ", userAdd='" + userAdd + '\'' +
                ", userSickenInfo='" + userSickenInfo + '\'' +
                ", userCheckInfo='" + userCheckInfo + '\'' +
                ", requirment='" + requirment + '\'' +
                ", signature='" + signature + '\'' +
                '}';
    }
}
