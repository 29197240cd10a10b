/*
 * Serializable holder of one String id, which reads null until setId is called.
 */
package com.elrivia.bean;

import java.io.Serializable;

/**
 * 下载的患者档案
 */
public class DownLoadPatientBean implements Serializable {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
