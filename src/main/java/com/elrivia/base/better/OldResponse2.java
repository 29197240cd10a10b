/*
 * Same envelope as OldResponse, except that the payload is read from the JSON key "data" by field
 * name instead of from "dataList". "status" still maps to code, and isOk() still means code equals
 * 1. isEmpty() treats an empty List or a null payload as empty. success and error build replies
 * locally with codes 1 and 0.
 */
package com.elrivia.base.better;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class OldResponse2<T> {

    @SerializedName("status")
    private int code;

    private T data;

    private String msg;

    public int getCode() {
        return code;
    }

    public boolean isOk() {
        return code == 1;
    }

    /**
     * Example: an empty List returns true; a non-null String returns false.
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

    public static <T> OldResponse2<T> success(T data) {
        OldResponse2<T> tOldResponse = new OldResponse2<>();
        tOldResponse.code = 1;
        tOldResponse.data = data;
        return tOldResponse;
    }

    /**
     * data stays null, so isEmpty() reports true.
     */
    public static OldResponse2<?> error(String msg) {
        OldResponse2<?> tOldResponse = new OldResponse2<>();
        tOldResponse.code = 0;
        tOldResponse.msg = msg;
        return tOldResponse;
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
