/*
 * Holds a symptom query result: the keywords string plus a List of nested DataListBean entries,
 * each with id, name, summary, handle, performance, pid and orderid strings. Both levels only
 * store and return what their setters receive, and getDataList returns the held list itself, so a
 * caller editing it edits this object.
 */
package com.elrivia.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 症状（接口数据）
 */
public class Symptoms_B implements Serializable {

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
     * Static and Serializable so it can be created on its own and serialized along with the outer
     * list.
     */
    public static class DataListBean implements Serializable {

        private String id;
        private String name;
        private String summary;
        private String handle;
        private String performance;
        private String pid;
        /**
         * orderid is text, so ordering by it is lexicographic: "10" comes before "9" unless it is
         * parsed to a number first.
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

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getHandle() {
            return handle;
        }

        public void setHandle(String handle) {
            this.handle = handle;
        }

        public String getPerformance() {
            return performance;
        }

        public void setPerformance(String performance) {
            this.performance = performance;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getOrderid() {
            return orderid;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }
    }
}
