/*
 * Serializable group record with mostly String fields plus int index, is_free and top and a long
 * time. It implements Comparable so that a list of groups sorts by top and then by time. The
 * 13-argument constructor leaves top and time at 0, so objects built that way all tie until setTop
 * and setTime are called.
 */
package com.elrivia.bean;

import java.io.Serializable;

/**
 * 联盟（群组）
 */
public class GroupBean implements Serializable, Comparable<GroupBean> {

    private String group_id;
    private String group_head;
    private String group_name;
    private String group_number;
    private String title;
    private String is_jion;
    private String owner;
    private String is_apply;
    private String apply_count;
    private String shi;
    private int index;
    private String price;
    private int is_free;
    /**
     * The first key in compareTo: a larger top sorts ahead of a smaller one.
     */
    private int top;
    /**
     * The tiebreaker in compareTo when top is equal: a larger time sorts first.
     */
    private long time;

    /**
     * Parameters follow declaration order up to is_free; top and time are not parameters.
     */
    public GroupBean(String group_id, String group_head, String group_name, String group_number, String title, String is_jion, String owner, String is_apply, String apply_count, String shi, int index, String price, int is_free) {
        this.group_id = group_id;
        this.group_head = group_head;
        this.group_name = group_name;
        this.group_number = group_number;
        this.title = title;
        this.is_jion = is_jion;
        this.owner = owner;
        this.is_apply = is_apply;
        this.apply_count = apply_count;
        this.shi = shi;
        this.index = index;
        this.price = price;
        this.is_free = is_free;
    }

    public GroupBean() {
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_head() {
        return group_head;
    }

    public void setGroup_head(String group_head) {
        this.group_head = group_head;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getGroup_number() {
        return group_number;
    }

    public void setGroup_number(String group_number) {
        this.group_number = group_number;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIs_jion() {
        return is_jion;
    }

    public void setIs_jion(String is_jion) {
        this.is_jion = is_jion;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getIs_apply() {
        return is_apply;
    }

    public void setIs_apply(String is_apply) {
        this.is_apply = is_apply;
    }

    public String getApply_count() {
        return apply_count;
    }

    public void setApply_count(String apply_count) {
        this.apply_count = apply_count;
    }

    public String getShi() {
        return shi;
    }

    public void setShi(String shi) {
        this.shi = shi;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getIs_free() {
        return is_free;
    }

    public void setIs_free(int is_free) {
        this.is_free = is_free;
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
    public int compareTo(GroupBean o) {
        // The reversed subtraction gives descending order. For this.top = 1 and o.top = 0, the
        // result is 0 - 1 = -1, so the object with top 1 sorts before the one with 0.
        if (top != o.top) {
            return o.top - top;
        }
        // Reached only for equal top. For this.time = 200 and o.time = 100, Long.compare(100, 200)
        // is negative, so the later time comes first. Equal top and equal time return 0.
        return Long.compare(o.time, time);
    }
}
