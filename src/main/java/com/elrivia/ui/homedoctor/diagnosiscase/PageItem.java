/*
 * One page entry, which is a problem, a reply or the page for adding a reply. Each instance gets
 * its own pageId from System.nanoTime when it is built, and equality and hashing use only that
 * value. Two items with the same record id and title are therefore different entries.
 */
package com.elrivia.ui.homedoctor.diagnosiscase;

import android.support.annotation.IntDef;
import android.support.v4.util.ObjectsCompat;

class PageItem {
    public final long pageId;//每个条目的id
    public String id;
    public String title;
    public boolean isUnread = false;
    public boolean isAdditionPage = false;
    @ShowType
    public int showType;

    private PageItem() {
        // The construction time in nanoseconds serves as the item's identity, separate from the
        // record id.
        pageId = System.nanoTime();
    }

    static final int TYPE_PROBLEM = 1;
    static final int TYPE_REPLAY = 2;

    @IntDef({TYPE_PROBLEM, TYPE_REPLAY})
    @interface ShowType {
    }

    public static PageItem createProblem(String id, String title, boolean isUnread) {
        PageItem item = new PageItem();
        item.id = id;
        item.title = title;
        item.isUnread = isUnread;
        item.showType = TYPE_PROBLEM;
        return item;
    }

    public static PageItem createReply(String id, String title, boolean isUnread) {
        PageItem item = new PageItem();
        item.id = id;
        item.title = title;
        item.isUnread = isUnread;
        item.showType = TYPE_REPLAY;
        return item;
    }

    /**
     * Builds the entry for adding a reply. showType is left at 0, which matches neither
     * TYPE_PROBLEM nor TYPE_REPLAY, so isAdditionPage is what marks this kind.
     */
    public static PageItem create(String id) {
        PageItem item = new PageItem();
        item.id = id;
        item.title = "添加回复";
        item.isAdditionPage = true;
        return item;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PageItem pageItem = (PageItem) o;
        // Only pageId is compared. An item is equal to itself, not to a new item built for the
        // same id.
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
                ", showType=" + showType +
                '}';
    }
}
