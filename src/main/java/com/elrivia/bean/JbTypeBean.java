/*
 * Two-level tree: the outer object holds a list of categories, and each category holds a name plus
 * its own list of entries, each an id and a display name. Every nested class also implements
 * Serializable, so the whole tree can be serialized, provided the list objects stored in it are
 * serializable too.
 */
package com.elrivia.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 疾病分类
 */
public class JbTypeBean implements Serializable {

    private List<DataListBean> dataList;

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    public static class DataListBean implements Serializable {

        private String cate_name;
        /**
         * A null or empty list here means the category has no entries; iterating a null list
         * throws NullPointerException, so check it first.
         */
        private List<DiseaseInfoBean> disease_info;

        public String getCate_name() {
            return cate_name;
        }

        public void setCate_name(String cate_name) {
            this.cate_name = cate_name;
        }

        public List<DiseaseInfoBean> getDisease_info() {
            return disease_info;
        }

        public void setDisease_info(List<DiseaseInfoBean> disease_info) {
            this.disease_info = disease_info;
        }

        public static class DiseaseInfoBean implements Serializable {

            private String id;
            private String dname;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getDname() {
                return dname;
            }

            public void setDname(String dname) {
                this.dname = dname;
            }
        }
    }
}
