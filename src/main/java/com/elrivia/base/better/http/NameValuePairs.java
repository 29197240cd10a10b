/*
 * Keeps an ordered list of pairs in which a key occurs at most once per pair class, with every
 * lookup going through NameValuePair.equals. The class takes no locks; code sharing an instance
 * across threads locks it itself, as the parameter code does.
 */
package com.elrivia.base.better.http;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NameValuePairs implements Iterable<NameValuePair> {
    private final List<NameValuePair> mPairs = new ArrayList<>();

    public NameValuePairs() {
    }

    public NameValuePairs(NameValuePairs pairs) {
        if (pairs != null) putAll(pairs);
    }

    @SuppressWarnings("WeakerAccess")
    public String get(String key) {
        if (key == null) return null;
        // The probe matches by key only; its null value is never read.
        CommonNameValuePair pair = new CommonNameValuePair(key, null);
        int index = mPairs.indexOf(pair);
        return index >= 0 ? mPairs.get(index).value() : null;
    }

    public void put(String key, String value) {
        if (key == null) return;
        CommonNameValuePair pair = new CommonNameValuePair(key, value);
        // An existing key keeps its first value: put a=1 then put a=2 leaves a=1.
        if (!mPairs.contains(pair)) mPairs.add(pair);
    }

    @SuppressWarnings("WeakerAccess")
    public void put(NameValuePair pair) {
        if (pair != null) {
            String key = pair.key();
            if (key != null && !mPairs.contains(pair)) {
                mPairs.add(pair);
            }
        }
    }

    @SuppressWarnings("WeakerAccess")
    public void putAll(NameValuePairs pairs) {
        // Incoming pairs win: equal entries are removed and the new ones appended, so [a=1, b=2]
        // merged with [a=9] gives [b=2, a=9]. The argument must be non-null, and the pair objects
        // themselves are shared, not cloned.
        List<NameValuePair> list = new ArrayList<>(pairs.mPairs);
        if (!list.isEmpty()) {
            mPairs.removeAll(list);
            mPairs.addAll(list);
        }
    }

    @SuppressWarnings("WeakerAccess")
    public void remove(String key) {
        mPairs.remove(new CommonNameValuePair(key, null));
    }

    @SuppressWarnings("WeakerAccess")
    public void clear() {
        mPairs.clear();
    }

    public boolean isEmpty() {
        return mPairs.isEmpty();
    }

    public int size() {
        return mPairs.size();
    }

    @NonNull
    @Override
    public Iterator<NameValuePair> iterator() {
        // The iterator is over the live list, so changing this object while iterating can throw
        // ConcurrentModificationException.
        return mPairs.iterator();
    }

    @NonNull
    @Override
    public String toString() {
        return "NameValuePairs{" +
                "mPairs=" + mPairs +
                '}';
    }
}
