/*
 * Directory entry with an id, a pid and a name, sortable through compareTo by top first and time
 * second.
 */
package com.elrivia.bean;

import java.io.Serializable;

/**
 * 知识分类
 */
public class KnowledgeBean implements Serializable, Comparable<KnowledgeBean> {

    private int pid;
    private int id;
    private String dirname;
    private boolean isNew;
    private int index;
    private int top;
    private long time;

    /**
     * Arguments run id then pid, the reverse of the field order, and top and time are left at 0,
     * so beans built here tie on both and compare as equal.
     */
    public KnowledgeBean(int id, int pid, String dirname, boolean isNew, int index) {
        this.pid = pid;
        this.id = id;
        this.dirname = dirname;
        this.isNew = isNew;
        this.index = index;
    }

    public KnowledgeBean() {
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDirname() {
        return dirname;
    }

    public void setDirname(String dirname) {
        this.dirname = dirname;
    }

    public boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * 置顶的排在前面，后置顶的更靠前
     */
    @Override
    public int compareTo(KnowledgeBean o) {
        if (top != o.top) {
            // Subtracting this value from the other's sorts higher top first: top 1 against top 0
            // gives 0 - 1 = -1, so the top-1 bean comes first.
            return o.top - top;
        }
        // Arguments are swapped, so the larger time sorts first; time 200 against 100 gives a
        // negative result. With no equals override, a sorted set treats beans that match only on
        // top and time as duplicates.
        return Long.compare(o.time, time);
    }
}
