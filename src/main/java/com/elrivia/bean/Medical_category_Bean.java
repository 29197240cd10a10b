/*
 * Response holding a keywords string and a list of entries, each entry a set of text fields with
 * id, name and pid strings; the class only stores values and performs no parsing or validation.
 * Its nested DataListBean shares its simple name with the one in Medical_record_category_Bean but
 * has more fields and is a separate type, so code that imports both must qualify one of them.
 */
package com.elrivia.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 中医病历分类（接口数据）
 */
public class Medical_category_Bean implements Serializable {

    /**
     * Sits beside the list at the top level, not inside each entry.
     */
    private String keywords;
    /**
     * Null when never set; iterate only after checking it.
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

    public static class DataListBean implements Serializable {

        private String id;
        private String name;
        /**
         * Kept as a string like id, so any match between the two is a string comparison, where
         * "01" and "1" differ.
         */
        private String pid;
        private String summary;
        private String cause;
        private String diagnose_point;
        private String identify_diagnose;
        private String health_analysis;
        private String health_guid;
        private String health_tip;
        /**
         * Stored as text, so sorting entries by it compares characters: "10" sorts before "9".
         */
        private String orderid;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getCause() {
            return cause;
        }

        public void setCause(String cause) {
            this.cause = cause;
        }

        public String getDiagnose_point() {
            return diagnose_point;
        }

        public void setDiagnose_point(String diagnose_point) {
            this.diagnose_point = diagnose_point;
        }

        public String getIdentify_diagnose() {
            return identify_diagnose;
        }

        public void setIdentify_diagnose(String identify_diagnose) {
            this.identify_diagnose = identify_diagnose;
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

        public String getOrderid() {
            return orderid;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }
    }
}
