/*
 * Data record of one use of a drug. It holds the drug's label fields plus the quantity, price and
 * date of that use, all as strings with getters only. Being Serializable, it can be put into an
 * Intent or Bundle.
 */
package com.calvono.publicframework.beans;

import java.io.Serializable;

/**
 * One consumption record of a drug, with the drug's label data.
 */
public class DrugUse implements Serializable {
    private String barcode;
    private String name;
    private String standard;
    private String dosage_form;
    private String company;
    /**
     * Quantity and price are text and must be parsed before arithmetic.
     */
    private String use_number;
    private String use_price;
    private String use_date;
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

    public String getUse_number() {
        return use_number;
    }

    public String getUse_price() {
        return use_price;
    }

    public String getUse_date() {
        return use_date;
    }

    public String getRemark() {
        return remark;
    }

}
