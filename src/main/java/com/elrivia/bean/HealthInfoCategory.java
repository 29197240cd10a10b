package com.elrivia.bean;

import java.io.Serializable;

/**
 * 健康资讯分类
 */
public class HealthInfoCategory implements Serializable {

    private String id;
    private String name;

    public HealthInfoCategory(String id) {
        this.id = id;
    }

    public HealthInfoCategory() {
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
}
