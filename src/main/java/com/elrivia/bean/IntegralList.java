/*
 * A single points record held as four strings, filled through setters and read back through
 * getters, with no checks or conversion between them; implementing Serializable lets a whole
 * record travel as one object.
 */
package com.elrivia.bean;

import java.io.Serializable;

/**
 * 积分记录
 */
public class IntegralList implements Serializable {

    private String remark;
    private String addtime;
    private String increase_decrease;
    /**
     * Kept as text like the other fields, so a caller must parse it before adding or comparing,
     * and it is null until set.
     */
    private String integral;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getIncrease_decrease() {
        return increase_decrease;
    }

    public void setIncrease_decrease(String increase_decrease) {
        this.increase_decrease = increase_decrease;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }
}
