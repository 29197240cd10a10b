package com.elrivia.base.better.http.core;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A callback that knows its result type from its type argument, e.g.
 * new OkGenericCallback&lt;OldResponse&lt;User&gt;&gt;() {}. When the request has no response mapper,
 * the body is converted to that type (String gives the body text, okhttp3.Response the response
 * itself, any other type is parsed from JSON).
 */
public abstract class OkGenericCallback<T> implements OkCallback<T> {

    private final Type mType;

    protected OkGenericCallback() {
        Type superclass = getClass().getGenericSuperclass();
        while (superclass instanceof Class && superclass != Object.class
                && OkGenericCallback.class.isAssignableFrom((Class<?>) superclass)
                && superclass != OkGenericCallback.class && superclass != OkSimpleGenericCallback.class) {
            superclass = ((Class<?>) superclass).getGenericSuperclass();
        }
        mType = superclass instanceof ParameterizedType
                ? $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0])
                : String.class;
    }

    public Type getType() {
        return mType;
    }
}
