/*
 * Same two-level layout as the other medical category response, a keywords string above a list of
 * entries, but each entry here carries seven string fields, including prevent, and lacks cause and
 * the health fields. The entry type is separate from the same-named class in
 * Medical_category_Bean, so one cannot be assigned to the other.
 */
package com.elrivia.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 西医病历分类（接口数据）
 */
public class Medical_record_category_Bean implements Serializable {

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

    public static class DataListBean implements Serializable {

        private String id;
        private String name;
        /**
         * String, so compare it to ids with equals, not ==.
         */
        private String pid;
        private String summary;
        private String identify_diagnose;
        private String prevent;
        /**
         * Text; convert to a number before numeric ordering, since "10" sorts before "9" as a
         * string.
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

        public String getIdentify_diagnose() {
            return identify_diagnose;
        }

        public void setIdentify_diagnose(String identify_diagnose) {
            this.identify_diagnose = identify_diagnose;
        }

        public String getPrevent() {
            return prevent;
        }

        public void setPrevent(String prevent) {
            this.prevent = prevent;
        }

        public String getOrderid() {
            return orderid;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }
    }
}
