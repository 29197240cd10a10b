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

    /** A category is the one of its id (the edit screen finds the name of the category it holds). */
    @Override
    public boolean equals(Object o) {
        return o instanceof HealthInfoCategory && String.valueOf(id).equals(String.valueOf(((HealthInfoCategory) o).id));
    }

    @Override
    public int hashCode() {
        return String.valueOf(id).hashCode();
    }

    /** As the edit screen shows it: its name. */
    @Override
    public String toString() {
        return name;
    }
}
