package com.elrivia.ui.homedoctor.westertpatient.bean;

/**
 *         西医住院详情页面的bean
 */
public class WesternHospitalizedXiangBean {
}
