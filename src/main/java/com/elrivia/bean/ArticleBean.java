/*
 * A serializable article record with an id, title, content, picture, hit count, author, state,
 * timestamps and flags, read and written through plain getters and setters. The full constructor
 * sets every field except isNew. The empty constructor leaves numbers at 0, strings at null and
 * isNew false.
 */
package com.elrivia.bean;

import java.io.Serializable;

/**
 * 医学技术文章
 */
public class ArticleBean implements Serializable {

    /**
     * A numeric identifier, unlike the book beans in this package, which keep their ids as
     * strings.
     */
    private int id;
    private String title;
    private String jj;
    private int dir;
    private String content;
    private String pic;
    /**
     * Nothing here increments the hit count, so it changes only through setHits or the
     * constructor.
     */
    private int hits;
    private String author;
    private int state;
    /**
     * Kept as text; no date format is parsed or checked.
     */
    private String addtime;
    private int orderid;
    /**
     * Kept as an int, while is_download is a String, so the two flags are read differently.
     */
    private int is_free;
    private String is_download;
    private String hx_account;
    private int initial;
    private String username;
    /**
     * Neither constructor sets this field, so it stays false until setIsNew is called.
     */
    private boolean isNew;

    /**
     * Stores each argument as given, with no null checks or copies. The arguments follow the field
     * order up to username, so swapping two adjacent String arguments still compiles.
     */
    public ArticleBean(int id, String title, String jj, int dir, String content, String pic, int hits, String author, int state, String addtime, int orderid, int is_free, String is_download, String hx_account, int initial, String username) {
        this.id = id;
        this.title = title;
        this.jj = jj;
        this.dir = dir;
        this.content = content;
        this.pic = pic;
        this.hits = hits;
        this.author = author;
        this.state = state;
        this.addtime = addtime;
        this.orderid = orderid;
        this.is_free = is_free;
        this.is_download = is_download;
        this.hx_account = hx_account;
        this.initial = initial;
        this.username = username;
    }

    /**
     * Suits code that builds the object first and fills it through setters.
     */
    public ArticleBean() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getJj() {
        return jj;
    }

    public void setJj(String jj) {
        this.jj = jj;
    }

    public int getDir() {
        return dir;
    }

    public void setDir(int dir) {
        this.dir = dir;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public int getOrderid() {
        return orderid;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    public int getIs_free() {
        return is_free;
    }

    public void setIs_free(int is_free) {
        this.is_free = is_free;
    }

    public String getIs_download() {
        return is_download;
    }

    public void setIs_download(String is_download) {
        this.is_download = is_download;
    }

    public String getHx_account() {
        return hx_account;
    }

    public void setHx_account(String hx_account) {
        this.hx_account = hx_account;
    }

    public int getInitial() {
        return initial;
    }

    public void setInitial(int initial) {
        this.initial = initial;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returns the value stored by setIsNew, or false if it was never set.
     */
    public boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }
}
