/*
 * Holds one medicine row as two plain strings plus an is_checked selection flag; the accessors
 * only store and return values.
 */
package com.elrivia.bean;

public class Zy_yongyao_jiajian {

    private String yongyao;//成药
    private String jiesao;//煎药
    boolean is_checked;//是否被选中

    public String getJiesao() {
        return jiesao;
    }

    public void setJiesao(String jiesao) {
        this.jiesao = jiesao;
    }



    public String getYongyao() {
        return yongyao;
    }

    public void setYongyao(String yongyao) {
        this.yongyao = yongyao;
    }

    /**
     * Named is_checked() rather than isIs_checked(), so tools that look for the isX pattern will
     * not find it.
     */
    public boolean is_checked() {
        return is_checked;
    }

    public void setIs_checked(boolean is_checked) {
        this.is_checked = is_checked;
    }
}
