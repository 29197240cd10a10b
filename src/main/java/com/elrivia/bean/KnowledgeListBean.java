/*
 * Serializable wrapper holding a list of KnowledgeBean, with a helper that returns the list's
 * size.
 */
package com.elrivia.bean;

import java.io.Serializable;
import java.util.List;

public class KnowledgeListBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<KnowledgeBean> dataList;

    public KnowledgeListBean() {
    }

    public KnowledgeListBean(List<KnowledgeBean> dataList) {
        this.dataList = dataList;
    }

    public List<KnowledgeBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<KnowledgeBean> dataList) {
        this.dataList = dataList;
    }

    /**
     * Reads the size straight from dataList, so a list must be set first. The no-argument
     * constructor leaves it null.
     */
    public int getSize() {
        return dataList.size();
    }

}
