/*
 * Wraps a list of entries, each with an id, pic, link_url, title and an int orderid. The nested
 * entry also offers getAbsPic and getAbsLinkUrl, which pass the stored value through
 * ConfigUtilsKt.absUrl before returning it.
 */
package com.elrivia.bean;

import com.elrivia.utils.ConfigUtilsKt;

import java.io.Serializable;
import java.util.List;

/**
 * 广告
 */
public class GuanggaoBean implements Serializable {

    /**
     * Null until setDataList is called.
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
        private String pic;
        private String link_url;
        private String title;
        /**
         * An int that reads 0 when unset; nothing in this class sorts by it.
         */
        private int orderid;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getLink_url() {
            return link_url;
        }

        public void setLink_url(String link_url) {
            this.link_url = link_url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getOrderid() {
            return orderid;
        }

        public void setOrderid(int orderid) {
            this.orderid = orderid;
        }

        /**
         * 图片的完整地址（接口给的是站内路径）
         */
        public String getAbsPic() {
            return ConfigUtilsKt.absUrl(pic);
        }

        /**
         * Applies the same absUrl conversion to link_url; getLink_url still returns the stored
         * value unchanged.
         */
        public String getAbsLinkUrl() {
            return ConfigUtilsKt.absUrl(link_url);
        }
    }
}
