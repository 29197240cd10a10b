package com.elrivia.ui.homedoctor.medicalhistory;

import android.support.v4.util.ObjectsCompat;

/**
 * One tab in the medical-history pager. It is either a record page or the trailing "add follow-up"
 * page.
 */
class PageItem {

    /**
     * The identity is fixed at construction. Two items with the same id are still different pages.
     */
    public final long pageId = System.nanoTime();

    private PageItem() {

    }

    public String id;
    public String title;
    public int type;
    public boolean isUnread;
    public boolean isAdditionPage;

    public static PageItem create(String id, String title, int type, boolean isUnread) {
        PageItem pageItem = new PageItem();
        pageItem.id = id;
        pageItem.title = title;
        pageItem.type = type;
        pageItem.isUnread = isUnread;
        return pageItem;
    }

    /**
     * Builds the add-follow-up page. Its type is left at 0 and it is never unread.
     */
    public static PageItem create(String id) {
        PageItem pageItem = new PageItem();
        pageItem.id = id;
        pageItem.title = "添加复诊";
        pageItem.isAdditionPage = true;
        return pageItem;
    }

    /**
     * Equality and hashCode use only pageId, so changing the mutable fields never changes
     * identity.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        PageItem pageItem = (PageItem) obj;
        return pageId == pageItem.pageId;
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hashCode(pageId);
    }

    @Override
    public String toString() {
        return "PageItem{" +
                "pageId=" + pageId +
                ", id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", isUnread=" + isUnread +
                ", isAdditionPage=" + isAdditionPage +
                '}';
    }
}
