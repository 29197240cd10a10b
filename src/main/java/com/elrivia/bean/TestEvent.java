/*
 * Carries a single message string, fixed at construction and read back through getMsg.
 */
package com.elrivia.bean;

public class TestEvent {

    private String mMsg;

    public TestEvent(String msg){
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }

}
