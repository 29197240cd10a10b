/*
 * Holds a name, an id, a second string zcnum and a checked flag. Its constructors each set a
 * different subset of these fields.
 */
package com.elrivia.bean;

public class KsBean {
    String zcname;
    String id;
    String zcnum;
    /**
     * Stays false in every constructor that takes no is_checked argument.
     */
    boolean is_checked;

    public KsBean(String zcname, boolean is_checked) {
        this.zcname = zcname;
        this.is_checked = is_checked;
    }

    /**
     * Sets only the name. id and zcnum stay null and is_checked stays false.
     */
    public KsBean(String zcname) {
        this.zcname = zcname;
    }

    public KsBean(String id, String zcname, String zcnum) {
        this.id = id;
        this.zcname = zcname;
        this.zcnum = zcnum;
    }

    /**
     * Leaves zcnum null and is_checked false.
     */
    public KsBean(String id, String zcname) {
        this.id = id;
        this.zcname = zcname;
    }

    public KsBean(String id, String zcname, String zcnum, boolean is_checked) {
        this.id = id;
        this.zcname = zcname;
        this.zcnum = zcnum;
        this.is_checked = is_checked;
    }

    public boolean is_checked() {
        return is_checked;
    }

    public void setIs_checked(boolean is_checked) {
        this.is_checked = is_checked;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getZcname() {
        return zcname;
    }

    public void setZcname(String zcname) {
        this.zcname = zcname;
    }

    public String getZcnum() {
        return zcnum;
    }

    public void setZcnum(String zcnum) {
        this.zcnum = zcnum;
    }
}
