/*
 * Holds a list of DownLoadPatientBean where a null list counts as empty for isEmpty and size, and
 * getBean answers out-of-range indexes with null.
 */
package com.elrivia.bean;

import java.util.List;

public class DownLoadPatientBeanList {
    private List<DownLoadPatientBean> dataList;

    public DownLoadPatientBeanList() {

    }

    public DownLoadPatientBeanList(List<DownLoadPatientBean> dataList) {
        this.dataList = dataList;
    }

    public List<DownLoadPatientBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<DownLoadPatientBean> dataList) {
        this.dataList = dataList;
    }

    public boolean isEmpty() {
        return dataList == null || dataList.isEmpty();
    }

    public int size() {
        return isEmpty() ? 0 : dataList.size();
    }

    /**
     * Bounds come from size(), so a null list or an index of -1 or size() yields null instead of
     * an exception.
     */
    public DownLoadPatientBean getBean(int id) {
        if (id < 0 || id >= size())
            return null;
        return dataList.get(id);
    }

    @Override
    public String toString() {
        return "DownLoadPatientBeanList [dataList=" + dataList + "]";
    }

}
