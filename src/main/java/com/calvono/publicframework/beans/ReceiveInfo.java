/*
 * Delivery address whose six parts are set once through the constructor. No setters exist, so a
 * ReceiveInfo cannot be changed afterwards. Unlike the other records it is not Serializable.
 */
package com.calvono.publicframework.beans;

/**
 * A delivery address: receiver, phone, province, city, county and street address.
 */
public class ReceiveInfo {
    private String name;
    private String phone;
    private String province;
    private String city;
    private String county;
    private String address;

    /**
     * Arguments are stored as passed, including null or empty strings; nothing is trimmed or
     * checked.
     */
    public ReceiveInfo(String name, String phone, String province, String city, String county, String address) {
        this.name = name;
        this.phone = phone;
        this.province = province;
        this.city = city;
        this.county = county;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCounty() {
        return county;
    }

    public String getAddress() {
        return address;
    }
}
