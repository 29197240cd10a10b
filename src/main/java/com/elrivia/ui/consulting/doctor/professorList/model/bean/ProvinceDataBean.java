package com.elrivia.ui.consulting.doctor.professorList.model.bean;

/**
 * 专家列表的省份（getProvincial）应答
 */
public class ProvinceDataBean {
}
