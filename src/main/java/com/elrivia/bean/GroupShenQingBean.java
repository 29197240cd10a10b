/*
 * Serializable record of a doctor applying to join a group, with twelve String fields. The fields
 * are either all passed to the twelve-argument constructor in declaration order or set one by one
 * after the empty constructor. No field is checked or given a default, so any of them may be null.
 */
package com.elrivia.bean;

import java.io.Serializable;

/**
 * 申请加入联盟的医生
 */
public class GroupShenQingBean implements Serializable {

    private String id;
    private String username;
    private String head;
    private String name;
    private String physician;
    private String hospital;
    private String department;
    private String sex;
    /**
     * Age is held as text, so numeric use needs parsing and null handling by the caller.
     */
    private String age;
    private String address;
    private String sc;
    /**
     * Kept as the raw string; unlike GroupDetailsDoctorBean, this class has no helper that
     * converts it for display.
     */
    private String level;

    /**
     * Parameter order matches field order exactly. Every parameter is a String, so two swapped
     * arguments compile without error and are stored in each other's fields.
     */
    public GroupShenQingBean(String id, String username, String head, String name, String physician, String hospital, String department, String sex, String age, String address, String sc, String level) {
        this.id = id;
        this.username = username;
        this.head = head;
        this.name = name;
        this.physician = physician;
        this.hospital = hospital;
        this.department = department;
        this.sex = sex;
        this.age = age;
        this.address = address;
        this.sc = sc;
        this.level = level;
    }

    /**
     * Leaves all twelve fields null.
     */
    public GroupShenQingBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhysician() {
        return physician;
    }

    public void setPhysician(String physician) {
        this.physician = physician;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSc() {
        return sc;
    }

    public void setSc(String sc) {
        this.sc = sc;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
