/*
 * Holds a keyword search result: the keywords and a list of DataListBean rows. Each row is a set
 * of text fields covering Chinese- and Western-medicine diagnosis, treatment method, main_party,
 * pharmacy, subtraction, medicine, therapies and symptom, plus its ids. Both levels are
 * Serializable and plain: nothing here validates, trims or links fields, and every getter returns
 * exactly what was last set.
 */
package com.elrivia.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 中医病历模板（接口数据）
 */
public class Zy_medical_templateBean implements Serializable {

    private String keywords;
    /**
     * getDataList hands out this list itself, so adding or removing rows through it changes this
     * object.
     */
    private List<DataListBean> dataList;

    /**
     * Returns the keywords as set. Nothing here ties them to the rows in dataList.
     */
    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    /**
     * Static nested and Serializable, so rows can be created on their own and still serialize with
     * the outer list. Without Serializable, serializing the outer object would fail.
     */
    public static class DataListBean implements Serializable {

        /**
         * Twelve of the thirteen fields are text and are null until set. Only article_id is an
         * int.
         */
        private String id;
        private String cate_id;
        private String chinese_medicine_diagnosis;
        private String western_medicine_diagnosis;
        private String treatment_method;
        private String main_party;
        private String pharmacy;
        private String subtraction;
        private String medicine;
        private String chinese_therapy;
        private String western_medicine_treatment;
        private String symptom;
        /**
         * An int here that is 0 when never set, while rows of Xy_medical_record_template_B keep
         * article_id as text. Code that moves ids between the two must convert, for example "12"
         * to 12.
         */
        private int article_id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCate_id() {
            return cate_id;
        }

        public void setCate_id(String cate_id) {
            this.cate_id = cate_id;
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

        public String getSubtraction() {
            return subtraction;
        }

        public void setSubtraction(String subtraction) {
            this.subtraction = subtraction;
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

        public String getWestern_medicine_treatment() {
            return western_medicine_treatment;
        }

        public void setWestern_medicine_treatment(String western_medicine_treatment) {
            this.western_medicine_treatment = western_medicine_treatment;
        }

        public String getSymptom() {
            return symptom;
        }

        public void setSymptom(String symptom) {
            this.symptom = symptom;
        }

        public int getArticle_id() {
            return article_id;
        }

        public void setArticle_id(int article_id) {
            this.article_id = article_id;
        }
    }
}
