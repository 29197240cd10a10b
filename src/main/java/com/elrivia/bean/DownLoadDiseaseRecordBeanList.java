/*
 * Wraps a list of DownLoadDiseaseRecordBean; isEmpty and size treat a null list as empty, and
 * getBean returns null for an out-of-range index.
 */
package com.elrivia.bean;

import java.util.List;

public class DownLoadDiseaseRecordBeanList {
	private List<DownLoadDiseaseRecordBean> dataList;

    public DownLoadDiseaseRecordBeanList() {

    }

    public DownLoadDiseaseRecordBeanList(List<DownLoadDiseaseRecordBean> dataList) {
        this.dataList = dataList;
    }

    public List<DownLoadDiseaseRecordBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<DownLoadDiseaseRecordBean> dataList) {
        this.dataList = dataList;
    }

    public boolean isEmpty() {
        return dataList == null || dataList.isEmpty();
    }

    public int size() {
        return isEmpty() ? 0 : dataList.size();
    }

    /**
     * With 3 records, indexes 0 to 2 return entries while -1 or 3 return null, as does any index
     * on a null list.
     */
    public DownLoadDiseaseRecordBean getBean(int id) {
        if (id < 0 || id >= size())
            return null;
        return dataList.get(id);
    }

    @Override
    public String toString() {
        return "DownLoadDiseaseRecordBeanList [dataList=" + dataList + "]";
    }
}
