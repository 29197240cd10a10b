/*
 * Serializable record with an int id and four string fields, jb, jkfx, jkzd and jkts, which
 * toString prints together.
 */
package com.elrivia.bean;

import java.io.Serializable;

public class HealthManagerBean implements Serializable {

    /**
     * A fixed serial version keeps serialized instances readable as long as the set of fields
     * stays the same.
     */
    private static final long serialVersionUID = 1L;
    private int id;
    private String jb;
    private String jkfx;
    private String jkzd;
    private String jkts;

    public HealthManagerBean() {
    }

    /**
     * Sets all five fields. The no-argument constructor instead leaves the strings null and the id
     * 0.
     */
    public HealthManagerBean(int id, String jb, String jkfx, String jkzd,
                             String jkts) {
        super();
        this.id = id;
        this.jb = jb;
        this.jkfx = jkfx;
        this.jkzd = jkzd;
        this.jkts = jkts;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getJb() {
        return jb;
    }

    public void setJb(String jb) {
        this.jb = jb;
    }

    public String getJkfx() {
        return jkfx;
    }

    public void setJkfx(String jkfx) {
        this.jkfx = jkfx;
    }

    public String getJkzd() {
        return jkzd;
    }

    public void setJkzd(String jkzd) {
        this.jkzd = jkzd;
    }

    public String getJkts() {
        return jkts;
    }

    public void setJkts(String jkts) {
        this.jkts = jkts;
    }

    /**
     * Lists every field in declaration order. Null strings print as "null".
     */
    @Override
    public String toString() {
        return "HealthManagerBean [id=" + id + ", jb=" + jb + ", jkfx=" + jkfx
                + ", jkzd=" + jkzd + ", jkts=" + jkts + "]";
    }


}
