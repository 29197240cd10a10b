/*
 * Holds one medicine entry whose intro text may be DES-encrypted. getIntro returns yy_jiesao
 * unchanged unless is_yy equals "0". In that case it decrypts yy_jiesao once with DES.decryptDES
 * and DES.KEY and keeps the result in intro.
 */
package com.elrivia.bean;

import com.elrivia.database.DES;

public class Xy_yongyao_jiajian {
    private String yy_jiesao;
    private String yy_yongyao;
    private String is_yy;
    boolean is_checked;//是否被选中

    public boolean isIs_checked() {
        return is_checked;
    }

    public Xy_yongyao_jiajian() {
    }

    public String getYy_jiesao() {
        return yy_jiesao;
    }
    private String  intro;
    public String getIntro() {
        if(!"0".equals(is_yy)){
            return  yy_jiesao;
        }
        // intro is filled on the first call and reused afterwards, so a later setYy_jiesao does
        // not change what getIntro returns; an is_yy of "1" or null skips this path.
        if(null==intro) {
            try {
                intro = DES.decryptDES(yy_jiesao, DES.KEY);
            } catch (Exception e) {

                // If decryption throws, the raw yy_jiesao is cached and returned instead, so
                // callers get text rather than an exception.
                intro=yy_jiesao;

            }
        }
        return intro;
    }

    public void setYy_jiesao(String yy_jiesao) {
        this.yy_jiesao = yy_jiesao;
    }

    public String getYy_yongyao() {
        return yy_yongyao;
    }

    public void setYy_yongyao(String yy_yongyao) {
        this.yy_yongyao = yy_yongyao;
    }

    public String getIs_yy() {
        return is_yy;
    }

    public void setIs_yy(String is_yy) {
        this.is_yy = is_yy;
    }

    public boolean is_checked() {
        return is_checked;
    }

    public void setIs_checked(boolean is_checked) {
        this.is_checked = is_checked;
    }

    @Override
    public String toString() {
        return "Xy_yongyao_jiajian{" +
                "yy_jiesao='" + yy_jiesao + '\'' +
                ", yy_yongyao='" + yy_yongyao + '\'' +
                ", is_yy='" + is_yy + '\'' +
                ", is_checked=" + is_checked +
                '}';
    }
}
