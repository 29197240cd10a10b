/*
 * Holds the list of exam papers offered for free choice; entries are either filled from parsed
 * data or built from an exam-center preview.
 */
package com.elrivia.ui.skillsandexperience.bean;

import com.elrivia.bean.BaseBean;

import java.util.ArrayList;

/**
 * @描述 自由选择试卷
 */
public class ChooseExam extends BaseBean {

    public ArrayList<CoPlBean> data;

    public static class CoPlBean {

        public String id, dirname, path, t, remark, is_fb, is_free, fraction;
        public String score, jg_score, test_type, duration, pic, size, addtime, orderid, synopsis, province;
        public String pid;
        public int fb;

        /**
         * Copies only eid, title and jj from the preview, so every other String field stays null
         * and fb stays 0.
         */
        public CoPlBean(ExamCenter.ExPreview preview) {
            this.id = preview.eid;
            this.dirname = preview.title;
            this.synopsis = preview.jj;
        }
    }
}
