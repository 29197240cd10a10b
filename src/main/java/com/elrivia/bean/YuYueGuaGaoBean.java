/*
 * Holds an int status and one YuYueGuaHaoData object of six text fields: t1 to t4, gzhpic and
 * ewmpic. The field named dataList holds that single object, not a list.
 */
package com.elrivia.bean;

import java.io.Serializable;

/**
 * 预约挂号
 */
public class YuYueGuaGaoBean implements Serializable {

    /**
     * Is 0 when never set.
     */
    private int status;
    /**
     * getDataList returns null until setDataList is called, so reading t1 or any other inner field
     * through it needs a null check first.
     */
    private YuYueGuaHaoData dataList;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public YuYueGuaHaoData getDataList() {
        return dataList;
    }

    public void setDataList(YuYueGuaHaoData dataList) {
        this.dataList = dataList;
    }

    /**
     * Must stay Serializable, because serializing the outer object also writes the instance it
     * holds here.
     */
    public static class YuYueGuaHaoData implements Serializable {

        private String t1;
        private String t2;
        private String t3;
        private String t4;
        private String gzhpic;
        private String ewmpic;

        public String getT1() {
            return t1;
        }

        public void setT1(String t1) {
            this.t1 = t1;
        }

        public String getT2() {
            return t2;
        }

        public void setT2(String t2) {
            this.t2 = t2;
        }

        public String getT3() {
            return t3;
        }

        public void setT3(String t3) {
            this.t3 = t3;
        }

        public String getT4() {
            return t4;
        }

        public void setT4(String t4) {
            this.t4 = t4;
        }

        public String getGzhpic() {
            return gzhpic;
        }

        public void setGzhpic(String gzhpic) {
            this.gzhpic = gzhpic;
        }

        public String getEwmpic() {
            return ewmpic;
        }

        public void setEwmpic(String ewmpic) {
            this.ewmpic = ewmpic;
        }
    }
}
