package com.calvono.publicframework.beans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * What Request.AnalyzeJson hands to a CallBack: the request's parameters and the parsed reply,
 * as a list, one object or the raw data text.
 */
public class CallBackObject {
    private HashMap params;
    private List list = new ArrayList();
    private Object object;
    private String data;

    public HashMap getParams() {
        return params;
    }

    public void setParams(HashMap params) {
        this.params = params;
    }

    public List getList() {
        return list;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
