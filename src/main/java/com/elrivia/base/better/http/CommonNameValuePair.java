/*
 * Name-value pair whose key and value are fixed when it is built and returned unchanged.
 */
package com.elrivia.base.better.http;

/**
 * A pair with a fixed key and value.
 */
class CommonNameValuePair extends NameValuePair {
    /**
     * Either field may hold null; the constructor does not check them.
     */
    private final String key;
    private final String value;

    CommonNameValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String key() {
        return key;
    }

    @Override
    public String value() {
        return value;
    }
}
