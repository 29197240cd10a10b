/*
 * Unread-count response that blanks counts that aren't positive.
 */
package com.elrivia.bean;

public class BuyUnreadNumber extends BaseBean {

    public String data; //未读消息


    /**
     * A parseInt failure, such as null or "abc", leaves 0; "+5" returns "+5" unchanged, and "0"
     * returns an empty string.
     */
    public String getData() {
        int intData = 0;
        try {
            intData = Integer.parseInt(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intData > 0 ? data : "";
    }
}
