/*
 * Holds one diagnosis line with its herbal fields as plain strings, plus an is_checked flag that
 * the list view reads; the accessors only store and return values, with no checks.
 */
package com.elrivia.bean;

public class XyEndBean {
    private String  diagnosis;//    中医诊断
    private String  yy_qt;//    中药辩治
    private String  yy_yongyao;//   中药用药
    private String  is_yy;//        首个中药该不该收费
    boolean is_checked;//          中药是否被选中长按，赋值设置条目颜色

    public String getYy_yongyao() {
        return yy_yongyao;
    }

    public void setYy_yongyao(String yy_yongyao) {
        this.yy_yongyao = yy_yongyao;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public String getYy_qt() {
        return yy_qt;
    }

    public void setYy_qt(String yy_qt) {
        this.yy_qt = yy_qt;
    }

    public String getIs_yy() {
        return is_yy;
    }

    public void setIs_yy(String is_yy) {
        this.is_yy = is_yy;
    }

    /**
     * Named is_checked() rather than isIs_checked(), so tools that find boolean properties by the
     * isX pattern will not treat it as a getter.
     */
    public boolean is_checked() {
        return is_checked;
    }

    public void setIs_checked(boolean is_checked) {
        this.is_checked = is_checked;
    }
}
