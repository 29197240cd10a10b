/*
 * Plain reply envelope whose fields code, data and msg are read by their own names. isOk() means
 * code equals 200. isEmpty() counts an empty List or a null payload as empty. success builds a
 * reply with code 200, and error builds one with code 0 and no payload.
 */
package com.elrivia.base.better;

import java.util.List;

public final class Response<T> {

    private int code;

    private T data;

    private String msg;

    public int getCode() {
        return code;
    }

    public boolean isOk() {
        return code == 200;
    }

    /**
     * For example, an empty ArrayList gives true and a non-null object gives false.
     */
    public boolean isEmpty() {
        if (data instanceof List) {
            return ((List) data).isEmpty();
        }
        return data == null;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static <T> Response<T> success(T data) {
        Response<T> tResponse = new Response<>();
        tResponse.code = 200;
        tResponse.data = data;
        return tResponse;
    }

    /**
     * code 0 never passes isOk(), and data stays null.
     */
    public static Response<?> error(String msg) {
        Response<?> tResponse = new Response<>();
        tResponse.code = 0;
        tResponse.msg = msg;
        return tResponse;
    }

    @Override
    public String toString() {
        return "Response{" +
                "status=" + code +
                ", result=" + data +
                ", msg='" + msg + '\'' +
                '}';
    }
}
