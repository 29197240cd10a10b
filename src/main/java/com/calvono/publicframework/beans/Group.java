package com.calvono.publicframework.beans;

import java.io.Serializable;

/**
 * A chat group of the doctor, with the checked flag of the share list.
 */
public class Group implements Serializable {
    private String group_id;
    private String groupname;
    private boolean checked;

    public String getGroup_id() {
        return group_id;
    }

    public String getGroupname() {
        return groupname;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

}
