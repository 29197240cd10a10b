/*
 * Serializable value object with an int id, a zcname string and an int zcnum, set through the full
 * constructor or the setters; AdvantageListBean carries lists of it.
 */
package com.elrivia.bean;

import java.io.Serializable;

public class AdvantageBean implements Serializable {
	/**
	 * A fixed version id keeps serialized instances readable across compatible class changes.
	 */
	private static final long serialVersionUID = 1L;
	
	// 序号
	private int id;
	private String zcname;
	private int zcnum;
	
	public AdvantageBean() {
		
	}

	public AdvantageBean(int id, String zcname, int zcnum) {
		this.id = id;
		this.zcname = zcname;
		this.zcnum = zcnum;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getZcname() {
		return zcname;
	}

	public void setZcname(String zcname) {
		this.zcname = zcname;
	}

	public int getZcnum() {
		return zcnum;
	}

	public void setZcnum(int zcnum) {
		this.zcnum = zcnum;
	}

	@Override
	public String toString() {
		return "AdvantageBean [id=" + id + ", zcname=" + zcname + ", zcnum="
				+ zcnum + "]";
	}

}
