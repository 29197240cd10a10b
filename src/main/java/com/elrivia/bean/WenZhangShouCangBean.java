/*
 * Holds a collected-article response: an int status and a List of DataListBean articles with id,
 * title, jj, pic and a summary. Unlike WenZhangBean, the list sits directly under dataList with no
 * wrapper object, and entries have no is_new field.
 */
package com.elrivia.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * 收藏的文章
 */
public class WenZhangShouCangBean implements Serializable {

    private int status;
    /**
     * Null until set; getDataList returns the list itself rather than a copy.
     */
    private List<DataListBean> dataList;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    public static class DataListBean implements Serializable {

        private String id;
        private String title;
        private String jj;
        private String pic;
        /**
         * Gson maps the JSON key "abstract" to abstract1 because abstract cannot be a Java field
         * name.
         */
        @SerializedName("abstract")
        private String abstract1;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getJj() {
            return jj;
        }

        public void setJj(String jj) {
            this.jj = jj;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getAbstract1() {
            return abstract1;
        }

        public void setAbstract1(String abstract1) {
            this.abstract1 = abstract1;
        }
    }
}
