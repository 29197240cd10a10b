/*
 * Wraps a list of directory entries, each of which has an id and a dirname kept as strings. Both
 * classes are serializable, with default constructors and plain accessors.
 */
package com.elrivia.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 书籍目录
 */
public class BookDirBean implements Serializable {

    /**
     * Null until setDataList is called; the list is stored as passed, not copied.
     */
    private List<DataListBean> dataList;

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    public static class DataListBean implements Serializable {

        private String id;
        private String dirname;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDirname() {
            return dirname;
        }

        public void setDirname(String dirname) {
            this.dirname = dirname;
        }
    }
}
