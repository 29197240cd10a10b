/*
 * Serializable holder of one String id, null until setId stores a value.
 */
package com.elrivia.bean;

import java.io.Serializable;

/**
 * 下载的病历
 */
public class DownLoadDiseaseRecordBean implements Serializable {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
