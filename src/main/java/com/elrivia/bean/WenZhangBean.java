/*
 * Holds an article list response: an int status plus one DataListBean whose app field is a List of
 * AppBean articles. Each article carries id, title, jj, pic, a summary mapped from the JSON key
 * "abstract" through Gson's SerializedName, and an is_new int. Nothing here ties status to whether
 * dataList is filled; each is set and read on its own.
 */
package com.elrivia.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * 文章列表
 */
public class WenZhangBean implements Serializable {

    /**
     * Primitive int, so if never set it reads as 0.
     */
    private int status;
    private DataListBean dataList;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DataListBean getDataList() {
        return dataList;
    }

    public void setDataList(DataListBean dataList) {
        this.dataList = dataList;
    }

    public static class DataListBean implements Serializable {

        private List<AppBean> app;

        public List<AppBean> getApp() {
            return app;
        }

        public void setApp(List<AppBean> app) {
            this.app = app;
        }

        public static class AppBean implements Serializable {

            private String id;
            private String title;
            private String jj;
            private String pic;
            /**
             * abstract is a Java reserved word, so the field is named abstract1 and this
             * annotation keeps the JSON key as "abstract"; removing it would make Gson look for
             * "abstract1".
             */
            @SerializedName("abstract")
            private String abstract1;
            /**
             * Defaults to 0 when unset.
             */
            private int is_new;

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

            public int getIs_new() {
                return is_new;
            }

            public void setIs_new(int is_new) {
                this.is_new = is_new;
            }
        }
    }
}
