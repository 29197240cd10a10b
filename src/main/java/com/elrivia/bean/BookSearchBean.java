/*
 * Holds a book search result: one DataListBean that carries a list of books and a list of book
 * directory entries. Every class here is serializable, has plain accessors and no logic, and
 * starts with every field null or 0 until a setter runs. The SerializedName annotations tie the
 * two abstract fields to JSON keys for Gson.
 */
package com.elrivia.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * 书籍搜索结果
 */
public class BookSearchBean implements Serializable {

    /**
     * This is a single object, not a list; getDataList returns null until it is set.
     */
    private DataListBean dataList;

    public DataListBean getDataList() {
        return dataList;
    }

    public void setDataList(DataListBean dataList) {
        this.dataList = dataList;
    }

    public static class DataListBean implements Serializable {

        private List<BookBean> book;
        /**
         * The element type is the nested BookDirBean declared below, not the top-level BookDirBean
         * of this package, which has no pid or orderid.
         */
        private List<BookDirBean> book_dir;

        public List<BookBean> getBook() {
            return book;
        }

        public void setBook(List<BookBean> book) {
            this.book = book;
        }

        public List<BookDirBean> getBook_dir() {
            return book_dir;
        }

        public void setBook_dir(List<BookDirBean> book_dir) {
            this.book_dir = book_dir;
        }

        /**
         * Fields match response keys by name, so renaming a field changes which key Gson fills
         * unless a SerializedName keeps the old key.
         */
        public static class BookBean implements Serializable {

            /**
             * Ids here are strings, unlike the int id of ArticleBean.
             */
            private String id;
            private String title;
            private String dirname;
            private String jj;
            private String pic;
            /**
             * The annotation names the same key as the field, so Gson maps abstract1 exactly as it
             * would without the annotation.
             */
            @SerializedName("abstract1")
            private String abstract1;
            @SerializedName("abstract2")
            private String abstract2;
            /**
             * Held as raw text; nothing here parses it.
             */
            private String json_str;
            private String addtime;
            /**
             * orderid, size and is_free are strings, so sorting by orderid as text puts "10"
             * before "9" unless it is parsed first.
             */
            private String orderid;
            private String size;
            private String is_free;
            /**
             * The only int in this class; it reads 0 when the key is absent or the object is built
             * with its default constructor.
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

            public String getDirname() {
                return dirname;
            }

            public void setDirname(String dirname) {
                this.dirname = dirname;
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

            public String getAbstract2() {
                return abstract2;
            }

            public void setAbstract2(String abstract2) {
                this.abstract2 = abstract2;
            }

            public String getJson_str() {
                return json_str;
            }

            public void setJson_str(String json_str) {
                this.json_str = json_str;
            }

            public String getAddtime() {
                return addtime;
            }

            public void setAddtime(String addtime) {
                this.addtime = addtime;
            }

            public String getOrderid() {
                return orderid;
            }

            public void setOrderid(String orderid) {
                this.orderid = orderid;
            }

            public String getSize() {
                return size;
            }

            public void setSize(String size) {
                this.size = size;
            }

            public String getIs_free() {
                return is_free;
            }

            public void setIs_free(String is_free) {
                this.is_free = is_free;
            }

            public int getIs_new() {
                return is_new;
            }

            public void setIs_new(int is_new) {
                this.is_new = is_new;
            }
        }

        /**
         * Inside this class this nested type shadows the package's BookDirBean, so code here that
         * names BookDirBean gets this version with pid and orderid.
         */
        public static class BookDirBean implements Serializable {

            private String id;
            private String pid;
            private String dirname;
            private String orderid;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getPid() {
                return pid;
            }

            public void setPid(String pid) {
                this.pid = pid;
            }

            public String getDirname() {
                return dirname;
            }

            public void setDirname(String dirname) {
                this.dirname = dirname;
            }

            public String getOrderid() {
                return orderid;
            }

            public void setOrderid(String orderid) {
                this.orderid = orderid;
            }
        }
    }
}
