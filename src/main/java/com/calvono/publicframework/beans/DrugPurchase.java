/*
 * Data record of one stock entry of a drug. It pairs the drug's label fields with the batch,
 * price, dates and dealer contact of that entry. All values are strings with getters only. Being
 * Serializable, it can travel inside an Intent or Bundle.
 */
package com.calvono.publicframework.beans;

import java.io.Serializable;

/**
 * One purchase (stock entry) record of a drug, with the drug's label data.
 */
public class DrugPurchase implements Serializable {
    private String barcode;
    private String name;
    private String standard;
    private String dosage_form;
    private String company;
    private String image;
    /**
     * Quantity and price are kept as text, so callers parse them before calculating.
     */
    private String purchase_number;
    private String batch_number;
    private String purchase_price;
    /**
     * Dates stay as the strings received; nothing here parses or checks them.
     */
    private String purchase_date;
    private String closing_date;
    private String dealer;
    private String dealer_contacts;
    private String tel;
    private String remark;

    public String getBarcode() {
        return barcode;
    }

    public String getName() {
        return name;
    }

    public String getStandard() {
        return standard;
    }

    public String getDosage_form() {
        return dosage_form;
    }

    public String getCompany() {
        return company;
    }

    public String getImage() {
        return image;
    }

    public String getPurchase_number() {
        return purchase_number;
    }

    public String getBatch_number() {
        return batch_number;
    }

    public String getPurchase_price() {
        return purchase_price;
    }

    public String getPurchase_date() {
        return purchase_date;
    }

    public String getClosing_date() {
        return closing_date;
    }

    public String getDealer() {
        return dealer;
    }

    public String getDealer_contacts() {
        return dealer_contacts;
    }

    public String getTel() {
        return tel;
    }

    public String getRemark() {
        return remark;
    }

}
