/*
 * Holds a symptom-template query result: a keywords string and a List of nested entries linking a
 * symptoms_id and symptoms_name to a disease_name, each with its own id and orderid. Fields are
 * stored and returned unchanged, with no check that symptoms_id and symptoms_name belong together.
 */
package com.elrivia.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 症状模板（接口数据）
 */
public class Symptoms_template_B implements Serializable {

    private String keywords;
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
     * Static so entries can be built without an outer instance.
     */
    public static class DataListBean implements Serializable {

        private String id;
        private String symptoms_id;
        private String symptoms_name;
        private String disease_name;
        /**
         * orderid is a String, so ordering by it compares text: "2" sorts after "10".
         */
        private String orderid;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSymptoms_id() {
            return symptoms_id;
        }

        public void setSymptoms_id(String symptoms_id) {
            this.symptoms_id = symptoms_id;
        }

        public String getSymptoms_name() {
            return symptoms_name;
        }

        public void setSymptoms_name(String symptoms_name) {
            this.symptoms_name = symptoms_name;
        }

        public String getDisease_name() {
            return disease_name;
        }

        public void setDisease_name(String disease_name) {
            this.disease_name = disease_name;
        }

        public String getOrderid() {
            return orderid;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }
    }
}
