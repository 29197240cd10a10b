/*
 * Serializable wrapper around a list of HealthManagerBean, with a helper that returns the list's
 * size.
 */
package com.elrivia.bean;

import java.io.Serializable;
import java.util.List;

public class HealthManagerListBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<HealthManagerBean> dataList;

    public HealthManagerListBean() {
        super();
    }

    public HealthManagerListBean(List<HealthManagerBean> dataList) {
        super();
        this.dataList = dataList;
    }

    public List<HealthManagerBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<HealthManagerBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public String toString() {
        return "HealthManagerListBean [dataList=" + dataList + "]";
    }

    /**
     * Reads the size straight from dataList, so a list must be set first. The no-argument
     * constructor leaves it null.
     */
    public int getSize() {
        return dataList.size();
    }

}
