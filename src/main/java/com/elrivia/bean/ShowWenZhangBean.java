/*
 * Carries a single int flag, show, which the no-argument constructor leaves at 0.
 */
package com.elrivia.bean;

/**
 * 是否显示文章页的事件
 */
public class ShowWenZhangBean {

    private int show;

    public ShowWenZhangBean(int show) {
        this.show = show;
    }

    public ShowWenZhangBean() {
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }
}
