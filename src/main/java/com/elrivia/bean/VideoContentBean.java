/*
 * Models a video category's content as one DataListBean holding two lists, videos and
 * sub-directories. Each VideoBean carries id, title, dirname, jj, picture, add time, orderid,
 * size, an is_free string and an is_new int; each VideoDirBean carries id, pid, dirname, picture
 * and orderid. The outer object wraps a single DataListBean rather than a list, and every level
 * only stores and returns values without validation. The nested types mirror those in
 * VideoSearchBean but are separate classes, so objects of one cannot be assigned to the other's
 * types.
 */
package com.elrivia.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 视频分类的内容
 */
public class VideoContentBean implements Serializable {

    /**
     * Null until set, so calling getDataList().getVideo() on a fresh instance throws
     * NullPointerException.
     */
    private DataListBean dataList;

    public DataListBean getDataList() {
        return dataList;
    }

    public void setDataList(DataListBean dataList) {
        this.dataList = dataList;
    }

    /**
     * Static nested and Serializable, since the outer class serializes this object through its
     * non-transient field.
     */
    public static class DataListBean implements Serializable {

        /**
         * The two lists are independent; a video's dirname is not checked against any entry in
         * video_dir.
         */
        private List<VideoBean> video;
        private List<VideoDirBean> video_dir;

        public List<VideoBean> getVideo() {
            return video;
        }

        public void setVideo(List<VideoBean> video) {
            this.video = video;
        }

        public List<VideoDirBean> getVideo_dir() {
            return video_dir;
        }

        public void setVideo_dir(List<VideoDirBean> video_dir) {
            this.video_dir = video_dir;
        }

        public static class VideoBean implements Serializable {

            private String id;
            private String title;
            private String dirname;
            private String jj;
            private String pic;
            private String addtime;
            private String orderid;
            private String size;
            /**
             * is_free is a String while is_new below is an int, so the two flags are tested
             * differently: string equality for one, numeric comparison for the other.
             */
            private String is_free;
            /**
             * Defaults to 0 when never set.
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

        public static class VideoDirBean implements Serializable {

            private String id;
            /**
             * pid is a String here, so comparing it with another directory's id is an equals check
             * rather than a numeric one.
             */
            private String pid;
            private String dirname;
            private String pic;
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

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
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
