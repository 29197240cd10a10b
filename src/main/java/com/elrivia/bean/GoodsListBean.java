/*
 * Serializable wrapper around a list of GdBean goods records; the getter returns the list that was
 * set, or null if none was.
 */
package com.elrivia.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品列表
 */
public class GoodsListBean implements Serializable {

    private List<GdBean> dataList;

    public List<GdBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<GdBean> dataList) {
        this.dataList = dataList;
    }
}
