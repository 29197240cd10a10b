package com.calvono.publicframework.tool;

/**
 * A time left in whole hours (days counted in), minutes and seconds.
 */
public class TimeClass {
    private long hour;
    private long minute;
    private long second;

    public TimeClass(long hour, long minute, long second) {
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    public long getHour() {
        return hour;
    }

    public long getMinute() {
        return minute;
    }

    public long getSecond() {
        return second;
    }

    @Override
    public String toString() {
        return hour + "小时" + minute + "分" + second + "秒";
    }
}
