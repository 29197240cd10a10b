/*
 * Gson-mapped response in which dataList is a single object, not a list as in several sibling
 * beans, and that object carries the list of app entries. Each entry mixes plain strings with an
 * int and a boolean; the primitives cannot be null and start at 0 and false. Nesting is fixed by
 * the static inner classes, so a JSON shape that puts an array under dataList will not bind to
 * this type.
 */
package com.elrivia.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * 经典应用
 */
public class JingDianBean implements Serializable {

    /**
     * Because this is an object type, Gson expects a JSON object at this key; an array here makes
     * parsing fail.
     */
    private DataListBean dataList;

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
             * abstract is a reserved word in Java, so the field takes another name and this
             * annotation maps the JSON key abstract onto it.
             */
            @SerializedName("abstract")
            private String abstract1;
            private String json_str;
            private String md5code;
            private String size;
            /**
             * A primitive, so a missing key leaves it at 0 instead of null.
             */
            private int download;
            /**
             * Defaults to false; nothing in this class changes it apart from its setter.
             */
            private boolean barShow;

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

            public String getJson_str() {
                return json_str;
            }

            public void setJson_str(String json_str) {
                this.json_str = json_str;
            }

            public String getMd5code() {
                return md5code;
            }

            public void setMd5code(String md5code) {
                this.md5code = md5code;
            }

            public String getSize() {
                return size;
            }

            public void setSize(String size) {
                this.size = size;
            }

            public int getDownload() {
                return download;
            }

            public void setDownload(int download) {
                this.download = download;
            }

            public boolean isBarShow() {
                return barShow;
            }

            public void setBarShow(boolean barShow) {
                this.barShow = barShow;
            }
        }
    }
}
