/*
 * Serializable wrapper whose list of ArticleBean lives in the field data but is reached through
 * getDataList and setDataList.
 */
package com.elrivia.bean;

import java.io.Serializable;
import java.util.List;

public class ArticleListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private List<ArticleBean> data;

	public ArticleListBean() {
		
	}
	
	public ArticleListBean(List<ArticleBean> data) {
		this.data = data;
	}

	public List<ArticleBean> getDataList() {
		return data;
	}

	public void setDataList(List<ArticleBean> data) {
		this.data = data;
	}
	
	/**
	 * Throws NullPointerException while data is null.
	 */
	public int getSize() {
		return data.size();
	}

}
