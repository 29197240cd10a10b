/*
 * Holds a keyword search result: the keywords plus a list of DataListBean rows. Each row carries
 * treatment and pharmacy text, their other_ variants, a category code with its name, and ids that
 * link it to a category and an article.
 */
package com.elrivia.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 西医病历模板（接口数据）
 */
public class Xy_medical_record_template_B implements Serializable {

    private String keywords;
    /**
     * Null until setDataList is called, and getDataList returns this same list rather than a copy,
     * so callers that edit it change this object.
     */
    private List<DataListBean> dataList;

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
     * Static nested, so rows can be built without an outer instance. It must stay Serializable, or
     * serializing the outer object fails on the list's elements.
     */
    public static class DataListBean implements Serializable {

        private String id;
        private String cate_id;
        private String treatment;
        private String pharmacy;
        private String other_treatment;
        private String other_pharmacy;
        /**
         * An int that is 0 when never set, unlike the String fields beside it, which are null when
         * never set.
         */
        private int category;
        private String category_name;
        /**
         * Kept as text here, so a value such as "12" stays a string until a caller converts it.
         */
        private String article_id;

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

        public String getTreatment() {
            return treatment;
        }

        public void setTreatment(String treatment) {
            this.treatment = treatment;
        }

        public String getPharmacy() {
            return pharmacy;
        }

        public void setPharmacy(String pharmacy) {
            this.pharmacy = pharmacy;
        }

        public String getOther_treatment() {
            return other_treatment;
        }

        public void setOther_treatment(String other_treatment) {
            this.other_treatment = other_treatment;
        }

        public String getOther_pharmacy() {
            return other_pharmacy;
        }

        public void setOther_pharmacy(String other_pharmacy) {
            this.other_pharmacy = other_pharmacy;
        }

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public String getCategory_name() {
            return category_name;
        }

        public void setCategory_name(String category_name) {
            this.category_name = category_name;
        }

        public String getArticle_id() {
            return article_id;
        }

        public void setArticle_id(String article_id) {
            this.article_id = article_id;
        }
    }
}
