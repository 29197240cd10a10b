/*
 * Wraps a list of patient records in a serializable holder, with a size accessor over that list.
 */
package com.elrivia.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 患者列表
 */

public class PatientFileListBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<PatientFileBean> dataList;


    public PatientFileListBean(){

    }
    public PatientFileListBean(List<PatientFileBean> dataList) {
        super();
        this.dataList = dataList;
    }
    public List<PatientFileBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<PatientFileBean> dataList) {
        this.dataList = dataList;
    }
    /**
     * Throws NullPointerException while dataList is null, as after the no-argument constructor
     * with no later setDataList.
     */
    public int getSize(){
        return dataList.size();
    }

}
