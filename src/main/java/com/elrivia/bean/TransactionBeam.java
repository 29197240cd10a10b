/*
 * Holds one transaction record as four strings, id, name, time and moneys, settable through the
 * constructor or individual setters.
 */
package com.elrivia.bean;

import java.io.Serializable;

/**
 * 交易记录
 */
public class TransactionBeam implements Serializable {

    private String id;
    private String name;
    private String time;
    /**
     * The amount is text, so summing records needs parsing: "12.50" and "3" joined as strings give
     * "12.503", but 15.5 once parsed.
     */
    private String moneys;

    public TransactionBeam(String id, String name, String time, String moneys) {
        this.id = id;
        this.name = name;
        this.time = time;
        this.moneys = moneys;
    }

    public TransactionBeam() {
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMoneys() {
        return moneys;
    }

    public void setMoneys(String moneys) {
        this.moneys = moneys;
    }
}
