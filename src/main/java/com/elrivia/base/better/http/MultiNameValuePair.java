/*
 * Groups several name/value pairs under one key so they sit as a single entry in a NameValuePairs,
 * and the interceptors expand it into its children. Its value is always NO_VALUE, so validValue()
 * returns null and the group itself never becomes a field, part, query parameter or header.
 */
package com.elrivia.base.better.http;

import android.support.annotation.NonNull;

import java.util.Iterator;

/**
 * Equality is inherited from NameValuePair, so a group equals only another group with the same
 * key, whatever children either holds.
 */
public class MultiNameValuePair extends NameValuePair implements Iterable<NameValuePair> {
    private String key;
    /**
     * Stays null until getPairs, a put method or putAll creates it; toString prints null in that
     * case.
     */
    private NameValuePairs pairs;

    public MultiNameValuePair(String key) {
        this.key = key;
    }

    public MultiNameValuePair(String key, NameValuePairs pairs) {
        this.key = key;
        this.pairs = pairs;
    }

    @Override
    public String key() {
        return key;
    }

    @SuppressWarnings("WeakerAccess")
    @NonNull
    public NameValuePairs getPairs() {
        if (pairs == null) pairs = new NameValuePairs();
        return pairs;
    }

    public void put(String key, String value) {
        if (pairs == null) pairs = new NameValuePairs();
        pairs.put(key, value);
    }

    public void put(NameValuePair pair) {
        if (pairs == null) pairs = new NameValuePairs();
        pairs.put(pair);
    }

    public void putAll(NameValuePairs pairs) {
        if (this.pairs == null) this.pairs = new NameValuePairs();
        if (pairs != null) this.pairs.putAll(pairs);
    }

    @Override
    public String value() {
        return NO_VALUE;
    }

    @NonNull
    @Override
    public Iterator<NameValuePair> iterator() {
        return getPairs().iterator();
    }

    @NonNull
    @Override
    public String toString() {
        return "MultiNameValuePair{" +
                "key='" + key + '\'' +
                ", pairs=" + pairs +
                '}';
    }

}
