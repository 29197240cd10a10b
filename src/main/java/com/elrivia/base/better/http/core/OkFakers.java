package com.elrivia.base.better.http.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds requests under a tag, so they can be cancelled by tag or all at once.
 */
public class OkFakers {

    private final List<Object[]> mRequests = new ArrayList<>();

    /**
     * Returns the request itself, so the call can stay in a build chain.
     */
    public synchronized OkFaker addRequest(Object tag, OkFaker faker) {
        mRequests.add(new Object[]{tag, faker});
        return faker;
    }

    /**
     * Forgets the requests held under the tag without cancelling them.
     */
    public synchronized void removeRequest(Object tag) {
        Iterator<Object[]> iterator = mRequests.iterator();
        while (iterator.hasNext()) {
            if (equalsTag(tag, iterator.next()[0])) iterator.remove();
        }
    }

    public synchronized boolean cancel(OkFaker faker) {
        Iterator<Object[]> iterator = mRequests.iterator();
        while (iterator.hasNext()) {
            if (iterator.next()[1] == faker) {
                iterator.remove();
                faker.cancel();
                return true;
            }
        }
        return false;
    }

    public synchronized void cancelByTag(Object tag) {
        Iterator<Object[]> iterator = mRequests.iterator();
        while (iterator.hasNext()) {
            Object[] request = iterator.next();
            if (equalsTag(tag, request[0])) {
                iterator.remove();
                ((OkFaker) request[1]).cancel();
            }
        }
    }

    public synchronized void cancelAll() {
        for (Object[] request : mRequests) {
            ((OkFaker) request[1]).cancel();
        }
        mRequests.clear();
    }

    public synchronized int count() {
        return mRequests.size();
    }

    private static boolean equalsTag(Object tag, Object other) {
        return tag == null ? other == null : tag.equals(other);
    }
}
