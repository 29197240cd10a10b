/*
 * Wraps the expert list response as a list of DataBean entries, which declare no fields here.
 */
package com.elrivia.ui.consulting.doctor.professorList.model.bean;

import java.util.List;

/**
 * 专家列表（doctorList）的应答
 */
public class ProfessorListBean {
    /**
     * Null when the response carries no data array.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * 一位专家
     */
    public static class DataBean {
    }
}
