/*
 * Serializable wrapper around a list of BookServiceBean, with accessors, a size shortcut and a
 * toString that hands printing to the list.
 */
package com.elrivia.bean;

import java.io.Serializable;
import java.util.List;

public class BookServiceListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private List<BookServiceBean> dataList;

	public BookServiceListBean() {
		
	}
	
	public BookServiceListBean(List<BookServiceBean> dataList) {
		this.dataList = dataList;
	}

	public List<BookServiceBean> getDataList() {
		return dataList;
	}

	public void setDataList(List<BookServiceBean> dataList) {
		this.dataList = dataList;
	}
	
	/**
	 * dataList must be non-null here, otherwise NullPointerException is thrown.
	 */
	public int getSize() {
		return dataList.size();
	}

	@Override
	public String toString() {
		return "BookServiceListBean [dataList=" + dataList + "]";
	}

}
