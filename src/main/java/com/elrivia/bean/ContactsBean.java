/*
 * A serializable contact record with an int id, a name and a contacts string, set and read through
 * plain accessors. A new record starts with id 0 and null text.
 */
package com.elrivia.bean;

import java.io.Serializable;

/**
 * 联系人
 */
public class ContactsBean implements Serializable {

    private int id;
    private String name;
    private String contacts;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }
}
