/*
 * Serializable value object with id, hospital, tel, gh, website and cid, built by one of three
 * constructors or the setters; BookServiceListBean carries lists of it.
 */
package com.elrivia.bean;

import java.io.Serializable;

//预约服务
public class BookServiceBean implements Serializable {
	private static final long serialVersionUID = 1L;
	
	// 序号
	private int id;
    private String hospital;
    private String tel;
	//挂号费
	private String gh;
	// 官网
	private String website;
	//分类
	private int cid;


	/**
	 * Use this form when cid matters; it is the only constructor that sets it.
	 */
	public BookServiceBean(int id, String hospital, String tel, String gh, String website,int cid) {
		this.id = id;
		this.hospital = hospital;
		this.tel = tel;
		this.gh = gh;
		this.website = website;
		this.cid=cid;
	}

	/**
	 * Leaves cid at the int default 0 until setCid is called.
	 */
	public BookServiceBean(int id, String hospital, String tel, String gh, String website) {
		this.id = id;
		this.hospital = hospital;
		this.tel = tel;
		this.gh = gh;
		this.website = website;
	}

	/**
	 * Leaves id and cid at 0 and every String null.
	 */
	public BookServiceBean() {

	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getGh() {
		return gh;
	}

	public void setGh(String gh) {
		this.gh = gh;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	@Override
	public String toString() {
		// Prints all six fields, so an entry from the five-argument constructor shows cid=0.
		return "BookServiceBean [id=" + id + ", hospital=" + hospital + ", tel=" + tel + ", gh="
				+ gh + ", website=" + website+ ", cid=" + cid
				+ "]";
	}

}
