package com.elrivia.ui.consulting.doctor.professorList.model.bean;

/**
 * 专家列表的科目（keMu）应答
 */
public class KemuBeen {
}
