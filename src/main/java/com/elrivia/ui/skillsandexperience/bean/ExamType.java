/*
 * Holds the list of exam-paper categories, each with ids, picture, name, add time and a count.
 */
package com.elrivia.ui.skillsandexperience.bean;

import com.elrivia.bean.BaseBean;

import java.util.ArrayList;

/**
 * @描述 试卷类型列表
 */
public class ExamType extends BaseBean {

    public ArrayList<ExType> data;

    public static class ExType {
        public String id, pid, pic, dirname, addtime;
        public int sum;
    }

}
