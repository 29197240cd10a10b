/*
 * Supplies the interceptor list for the TOKEN client; getList returns a new empty list on each
 * call.
 */
package com.elrivia.networking.common;

import java.util.ArrayList;

import okhttp3.Interceptor;

public class DefaultInterceptors {
    private static final boolean DEBUG = false;

    public ArrayList<Interceptor> getList() {
        return new ArrayList<Interceptor>();
    }
}
