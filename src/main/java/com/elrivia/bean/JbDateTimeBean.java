/*
 * Pairs a title string with a boolean flag named boo. Both are set in the constructor and can be
 * changed through setters.
 */
package com.elrivia.bean;

public class JbDateTimeBean {
    String title;
    boolean boo;

    public JbDateTimeBean(String title, boolean boo) {
        this.title = title;
        this.boo = boo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isBoo() {
        return boo;
    }

    public void setBoo(boolean boo) {
        this.boo = boo;
    }

}
