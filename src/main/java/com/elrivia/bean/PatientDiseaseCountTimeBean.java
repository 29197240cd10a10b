/*
 * Carries patient and case totals, a sync time and a list of ids to delete, as nullable fields
 * with getters and setters.
 */
package com.elrivia.bean;

import java.util.List;

/*
 * 获取 患者、病例总数 和同步时间
 */
public class PatientDiseaseCountTimeBean {

    /**
     * 总患者
     */
    private Integer patient_count;
    /**
     * 总病例
     */
    private Integer case_count;
    /**
     * 同步时间
     */
    private String addtime;
    /**
     * 需要删除的id
     */
    private List<String> delete_id;

    public PatientDiseaseCountTimeBean() {
    }

    /**
     * Sets only the counts and the time. delete_id stays null until setDelete_id is called, so
     * readers must handle a null list.
     */
    public PatientDiseaseCountTimeBean(Integer patient_count, Integer case_count, String addtime) {
        this.patient_count = patient_count;
        this.case_count = case_count;
        this.addtime = addtime;
    }

    /**
     * The counts are boxed Integers and may be null when absent, so unboxing them without a check
     * can throw.
     */
    public Integer getPatient_count() {
        return patient_count;
    }

    public void setPatient_count(Integer patient_count) {
        this.patient_count = patient_count;
    }

    public Integer getCase_count() {
        return case_count;
    }

    public void setCase_count(Integer case_count) {
        this.case_count = case_count;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public List<String> getDelete_id() {
        return delete_id;
    }

    public void setDelete_id(List<String> delete_id) {
        this.delete_id = delete_id;
    }

}
