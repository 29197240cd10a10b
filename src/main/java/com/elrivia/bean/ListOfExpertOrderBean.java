/*
 * Flat record of seven string fields, built either all at once through the full constructor or
 * empty and then filled by setters.
 */
package com.elrivia.bean;

import java.io.Serializable;

/**
 * 专家的会诊单
 */
public class ListOfExpertOrderBean implements Serializable {

    private String id;
    private String name;
    private String sex;
    /**
     * Age is text, not a number, and must be parsed before any arithmetic or range check.
     */
    private String age;
    private String evaluate;
    private String rid;
    private String keyword;

    /**
     * Every parameter is a String, so the compiler cannot catch two arguments passed in the wrong
     * order; callers must follow id, name, sex, age, evaluate, rid, keyword exactly.
     */
    public ListOfExpertOrderBean(String id, String name, String sex, String age, String evaluate, String rid, String keyword) {
        this.id = id;
        this.name = name;
        this.sex = sex;
        this.age = age;
        this.evaluate = evaluate;
        this.rid = rid;
        this.keyword = keyword;
    }

    /**
     * Leaves every field null, so getters return null until the matching setter runs.
     */
    public ListOfExpertOrderBean() {
    }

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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
