/*
 * Wraps a list of message entries, each six strings; the outer object only holds the list and adds
 * no lookup or ordering, so entries stay in the order they were set.
 */
package com.elrivia.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 消息列表
 */
public class MessageBean implements Serializable {

    private List<DataListBean> dataList;

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    public static class DataListBean implements Serializable {

        private String id;
        private String title;
        private String pic;
        /**
         * Time kept as text; parse it before comparing or sorting by date.
         */
        private String addtime;
        private String jj;
        /**
         * Stored separately from jj, so setting one leaves the other untouched; both start null.
         */
        private String content;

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

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public String getJj() {
            return jj;
        }

        public void setJj(String jj) {
            this.jj = jj;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
