/*
 * Gson-mapped reply envelope that reads JSON "status" into code and "dataList" into data, with msg
 * read by its field name. isOk() means code equals 1. isEmpty() treats an empty List or a null
 * payload as empty. success and error build replies locally with codes 1 and 0.
 */
package com.elrivia.base.better;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class OldResponse<T> {

    @SerializedName("status")
    private int code;

    @SerializedName("dataList")
    private T data;

    private String msg;

    public int getCode() {
        return code;
    }

    public boolean isOk() {
        return code == 1;
    }

    /**
     * An empty list returns true and a list of two returns false; any non-null payload that is not
     * a List returns false.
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

    public static <T> OldResponse<T> success(T data) {
        OldResponse<T> tOldResponse = new OldResponse<>();
        tOldResponse.code = 1;
        tOldResponse.data = data;
        return tOldResponse;
    }

    /**
     * Returns a wildcard type because there is no payload; data stays null, so isEmpty() is true.
     */
    public static OldResponse<?> error(String msg) {
        OldResponse<?> tOldResponse = new OldResponse<>();
        tOldResponse.code = 0;
        tOldResponse.msg = msg;
        return tOldResponse;
    }

    /**
     * The labels "status" and "result" differ from the field names; "result" shows data.
     */
    @Override
    public String toString() {
        return "Response{" +
                "status=" + code +
                ", result=" + data +
                ", msg='" + msg + '\'' +
                '}';
    }
}
