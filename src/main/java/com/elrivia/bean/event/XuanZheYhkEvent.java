/*
 * Carries four text values: card_id, name, number and logo. With only the default constructor, a
 * sender must call each setter after creating it, and any value it skips stays null.
 */
package com.elrivia.bean.event;

/**
 * 选择的银行卡
 */
public class XuanZheYhkEvent {

    private String card_id;
    private String name;
    private String number;
    private String logo;

    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
