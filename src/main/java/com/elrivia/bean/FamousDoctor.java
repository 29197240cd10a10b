/*
 * Pairs a category title with a nested list of entries, each an id and a name. The outer and
 * nested classes are both Serializable, so a category and its entries serialize together.
 */
package com.elrivia.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 名医分类
 */
public class FamousDoctor implements Serializable {

    private String title;
    /**
     * The setter stores the given list and the getter returns that same reference, so changes made
     * through either show up here; null until set.
     */
    private List<FamousDoctorListBean> famous_doctor_list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<FamousDoctorListBean> getFamous_doctor_list() {
        return famous_doctor_list;
    }

    public void setFamous_doctor_list(List<FamousDoctorListBean> famous_doctor_list) {
        this.famous_doctor_list = famous_doctor_list;
    }

    public static class FamousDoctorListBean implements Serializable {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
