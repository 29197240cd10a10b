/*
 * Serializable wrapper around a list of AdvantageBean, with accessors, a size shortcut and a
 * toString that prints the list.
 */
package com.elrivia.bean;

import java.io.Serializable;
import java.util.List;

public class AdvantageListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private List<AdvantageBean> dataList;

	public AdvantageListBean() {
		
	}
	
	public AdvantageListBean(List<AdvantageBean> dataList) {
		this.dataList = dataList;
	}

	public List<AdvantageBean> getDataList() {
		return dataList;
	}

	public void setDataList(List<AdvantageBean> dataList) {
		this.dataList = dataList;
	}
	
	/**
	 * Needs dataList set first; with the null list left by the no-arg constructor this throws
	 * NullPointerException.
	 */
	public int getSize() {
		return dataList.size();
	}

	@Override
	public String toString() {
		return "AdvantageListBean [dataList=" + dataList + "]";
	}

}
