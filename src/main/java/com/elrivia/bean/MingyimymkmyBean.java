/*
 * Groups four lists of entries under a single dataList object, one list per nested entry type. The
 * four types are siblings with no shared supertype, so a list of one cannot hold the others and
 * code that handles all four must repeat its logic for each. Three of them have the same id, title
 * and pic fields, and only MingyiBean adds hx_account. Every class in the tree implements
 * Serializable, so the whole graph serializes when the stored lists do.
 */
package com.elrivia.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 名医名科名药
 */
public class MingyimymkmyBean implements Serializable {

    /**
     * A single object, not a list; the four lists hang off it, and each may be null independently
     * if it was never set.
     */
    private DataListBean dataList;

    public DataListBean getDataList() {
        return dataList;
    }

    public void setDataList(DataListBean dataList) {
        this.dataList = dataList;
    }

    public static class DataListBean implements Serializable {

        private List<MingyiBean> mingyi;
        private List<MingkeBean> mingke;
        private List<MingyaoBean> mingyao;
        /**
         * Each list is independent: filling one leaves the other three null.
         */
        private List<MingyuanBean> mingyuan;

        public List<MingyiBean> getMingyi() {
            return mingyi;
        }

        public void setMingyi(List<MingyiBean> mingyi) {
            this.mingyi = mingyi;
        }

        public List<MingkeBean> getMingke() {
            return mingke;
        }

        public void setMingke(List<MingkeBean> mingke) {
            this.mingke = mingke;
        }

        public List<MingyaoBean> getMingyao() {
            return mingyao;
        }

        public void setMingyao(List<MingyaoBean> mingyao) {
            this.mingyao = mingyao;
        }

        public List<MingyuanBean> getMingyuan() {
            return mingyuan;
        }

        public void setMingyuan(List<MingyuanBean> mingyuan) {
            this.mingyuan = mingyuan;
        }

        /**
         * The only entry type with a fourth field.
         */
        public static class MingyiBean implements Serializable {

            private String id;
            private String title;
            private String pic;
            /**
             * Starts null and stays so unless set; check before use.
             */
            private String hx_account;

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

            public String getHx_account() {
                return hx_account;
            }

            public void setHx_account(String hx_account) {
                this.hx_account = hx_account;
            }
        }

        /**
         * Identical in shape to the next two classes but a distinct type, so an instance cannot be
         * cast to either.
         */
        public static class MingkeBean implements Serializable {

            private String id;
            private String title;
            private String pic;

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
        }

        /**
         * Same fields as its two siblings; changes to one class's fields do not carry over to the
         * others.
         */
        public static class MingyaoBean implements Serializable {

            private String id;
            private String title;
            private String pic;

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
        }

        /**
         * Fourth list entry type; like the others it stores only id, title and pic as strings.
         */
        public static class MingyuanBean implements Serializable {

            private String id;
            private String title;
            private String pic;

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
        }
    }
}
