/*
 * Serializable wrapper around a list of DoctorBean, exposing the list, its size and a printable
 * form.
 */
package com.elrivia.bean;

import java.io.Serializable;
import java.util.List;

public class DoctorListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private List<DoctorBean> dataList;

	public DoctorListBean() {
		
	}
	
	public DoctorListBean(List<DoctorBean> dataList) {
		this.dataList = dataList;
	}

	public List<DoctorBean> getDataList() {
		return dataList;
	}

	public void setDataList(List<DoctorBean> dataList) {
		this.dataList = dataList;
	}
	
	/**
	 * Throws NullPointerException when dataList was never set, as after the no-arg constructor.
	 */
	public int getSize() {
		return dataList.size();
	}

	@Override
	public String toString() {
		return "DoctorListBean [dataList=" + dataList + "]";
	}

}
