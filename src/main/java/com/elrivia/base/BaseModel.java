package com.elrivia.base;

/**
 * A server answer that carries only its result: code (1 is success) and msg.
 */
public class BaseModel {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
