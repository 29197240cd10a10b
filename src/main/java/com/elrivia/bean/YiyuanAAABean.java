/*
 * Wraps a list of DataListBean rows, each pairing a hospital text with a website text. Both levels
 * are Serializable, so the list travels with its wrapper.
 */
package com.elrivia.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 医院等级
 */
public class YiyuanAAABean implements Serializable {

    private List<DataListBean> dataList;

    /**
     * Returns the stored list itself, or null when nothing was set.
     */
    public List<DataListBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    public static class DataListBean implements Serializable {

        private String hospital;
        private String website;

        public String getHospital() {
            return hospital;
        }

        public void setHospital(String hospital) {
            this.hospital = hospital;
        }

        public String getWebsite() {
            return website;
        }

        public void setWebsite(String website) {
            this.website = website;
        }
    }
}
