/*
 * Holds a province, a city and an optional district as a serializable value with getters and
 * setters. toString joins the three parts with no separator and treats a missing one as empty.
 */
package com.elrivia.bean;

import java.io.Serializable;

/**
 * 地址：省、市、区
 */
public class AddressBean implements Serializable {

    private String province;
    private String city;
    private String district;

    /**
     * Leaves district null, which toString then drops.
     */
    public AddressBean(String province, String city) {
        this.province = province;
        this.city = city;
    }

    public AddressBean(String province, String city, String district) {
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public AddressBean() {
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /** As the edit screens show it: province, city and district one after the other. */
    @Override
    public String toString() {
        // For example, province A, city B and a null district give "AB". All three null give an
        // empty string.
        return (province == null ? "" : province) + (city == null ? "" : city) + (district == null ? "" : district);
    }
}
