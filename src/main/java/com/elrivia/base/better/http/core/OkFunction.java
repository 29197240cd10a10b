/*
 * A one-value mapping whose apply may throw checked exceptions.
 */
package com.elrivia.base.better.http.core;

public interface OkFunction<T, R> {
    R apply(T value) throws Exception;
}
