/*
 * Data record of a drug: label text, prices kept as strings, and stock quantities as ints. It has
 * getters only and no setters or constructor arguments. Being Serializable, it can travel inside
 * an Intent or Bundle.
 */
package com.calvono.publicframework.beans;

import java.io.Serializable;

/**
 * A drug as the pharmacy API (drugApi.php) returns it: identity, label data, price and stock counts.
 */
public class Drug implements Serializable {
    private String barcode;
    private String approval_number;
    private String name;
    private String brand;
    private String dosage_form;
    private String standard;
    private String indication;
    private String usage_method;
    private String image;
    private String company;
    private String category;
    private String unit;
    /**
     * Both prices are text, so callers must parse them before any arithmetic.
     */
    private String price;
    private String last_purchase_price;
    /**
     * The int counts default to 0 when never assigned, which cannot be told apart from a real 0.
     */
    private int alarm_quantity;
    private int stock_number;
    /**
     * total_number is kept apart from stock_number; the two are not combined here.
     */
    private int total_number;

    public String getBarcode() {
        return barcode;
    }

    public String getApproval_number() {
        return approval_number;
    }

    public String getName() {
        return name;
    }

    public String getBrand() {
        return brand;
    }

    public String getDosage_form() {
        return dosage_form;
    }

    public String getStandard() {
        return standard;
    }

    public String getIndication() {
        return indication;
    }

    public String getUsage_method() {
        return usage_method;
    }

    public String getImage() {
        return image;
    }

    public String getCompany() {
        return company;
    }

    public String getCategory() {
        return category;
    }

    public String getUnit() {
        return unit;
    }

    public String getPrice() {
        return price;
    }

    public String getLast_purchase_price() {
        return last_purchase_price;
    }

    public int getAlarm_quantity() {
        return alarm_quantity;
    }

    public int getStock_number() {
        return stock_number;
    }

    public int getTotal_number() {
        return total_number;
    }

}
