/*
 * Shared mutable static state: a page-size string, a held list of Xy_medical_record_template_Bean,
 * one Zy_medical_template_Bean, a root folder path, and the FootViewType states. None of the
 * fields is final, so any caller can replace or change them.
 */
package com.elrivia.comm;

import dao.Xy_medical_record_template_Bean;
import dao.Zy_medical_template_Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目中使用的公共字段
 */

public class Constant {
	public static String pageItemCount = "10";// 设置页面，查询每次返回的项目数
	public static List<Xy_medical_record_template_Bean> list = new ArrayList<Xy_medical_record_template_Bean>();// 存储西医症状，用在xy处方填写
	public static Zy_medical_template_Bean zyObj;// 存储中医症状
	public static String project_root_folder;// 项目的文件根目录
	
	public enum FootViewType{
		blank,
		loading,
		load_over,
		no_data,
	    unable,
	  no_more_data;
	}
}
