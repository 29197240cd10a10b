package com.elrivia.base.better;

/**
 * Page counter of a paged list; pages start at 1.
 */
public class Pager {

    private static final int FIRST_PAGE = 1;

    private int mPage = FIRST_PAGE;

    public synchronized int get() {
        return mPage;
    }

    public synchronized void set(int page) {
        mPage = page;
    }

    public synchronized void reset() {
        mPage = FIRST_PAGE;
    }

    public synchronized int plusAndGet() {
        return ++mPage;
    }

    /**
     * Never goes below the first page.
     */
    public synchronized int minusAndGet() {
        if (mPage > FIRST_PAGE) mPage--;
        return mPage;
    }

    public synchronized int getAndPlus() {
        return mPage++;
    }
}
