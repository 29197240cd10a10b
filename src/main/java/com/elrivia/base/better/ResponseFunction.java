/*
 * Turns an OkHttp response into an OkSource of the subclass's type argument. The constructor
 * captures that type once, from the subclass's generic superclass. apply reads the body, parses it
 * as an OldResponse envelope with a raw JsonElement payload, and on success converts that payload
 * into the captured type; otherwise it emits an error carrying the envelope's message.
 */
package com.elrivia.base.better;

import com.elrivia.base.better.http.core.OkFunction;
import com.elrivia.base.better.http.core.OkSource;
import com.elrivia.utils.JsonUtils;
import com.google.gson.JsonElement;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Http响应数据处理，只对{@link okhttp3.Response}进行拦截处理，并将数据转换为
 * 对应的泛型类型
 */
public abstract class ResponseFunction<T> implements OkFunction<Response, OkSource<T>> {

    private final Type mType;

    protected ResponseFunction() {
        mType = getSuperclassTypeParameter(getClass());
    }

    /**
     * Only the immediate superclass is inspected, so a class that extends another subclass without
     * type arguments gets a plain Class here, and the result is null.
     */
    private static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            return null;
        }
        Type type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
        return $Gson$Types.canonicalize(type);
    }

    @Override
    public OkSource<T> apply(Response value) throws Exception {
        // OkHttp lets a response body be read only once, so this function consumes it.
        String responseString = value.body().string();
        OldResponse<JsonElement> oldResponse = JsonUtils.fromJson(responseString, new TypeToken<OldResponse<JsonElement>>() {
        });
        if (oldResponse.isOk()) {
            return OkSource.just(JsonUtils.fromJson(oldResponse.getData(), mType));
        } else {
            return OkSource.error(new MineException(oldResponse.getMsg()));
        }
    }
}
