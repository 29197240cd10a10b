package com.elrivia.ui.consulting;

/**
 * 群聊里一条待处理的会诊/转诊单（群问诊横向列表的一格）
 */
public class GridViewBean {
    /**
     * Immutable pairing of a sheet id, its keyword and rid, set once by the constructor and
     * exposed only through getters.
     */
    private String id;
    private String keyword;
    private String rid;

    public GridViewBean(String id, String keyword, String rid) {
        this.id = id;
        this.keyword = keyword;
        this.rid = rid;
    }

    public String getId() {
        return id;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getRid() {
        return rid;
    }
}
