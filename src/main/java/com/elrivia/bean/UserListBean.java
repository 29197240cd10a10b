/*
 * Wraps a list of UserBean records in a serializable object; getSize reports its length and treats
 * a null list as empty.
 */
package com.elrivia.bean;

import java.io.Serializable;
import java.util.List;

public class UserListBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private List<UserBean> dataList;
	
	public UserListBean() {}
	
	public UserListBean(List<UserBean> dataList) {
		super();
		this.dataList = dataList;
	}

	public List<UserBean> getDataList() {
		return dataList;
	}

	public void setDataList(List<UserBean> dataList) {
		this.dataList = dataList;
	}
	
	/**
	 * Returns 0 for a null or empty list, otherwise the list's size.
	 */
	public int getSize(){
		if(dataList != null){
			if(dataList.size()>0){
				return dataList.size();
			}
		}
		return 0;
	}

	@Override
	public String toString() {
		return "UserListBean [dataList=" + dataList + "]";
	}
	
	

}
