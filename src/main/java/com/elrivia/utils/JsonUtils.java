/*
 * Wraps one shared Gson instance for parsing JSON strings or trees into objects, serialising
 * objects, and building list types at runtime. It also turns an Intent's serializable extra into a
 * given class. All conversions share the same default Gson configuration.
 */
package com.elrivia.utils;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Gson 的封装
 */
public class JsonUtils {

    /**
     * Gson instances are thread-safe, so this one static instance serves every call.
     */
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        return GSON.fromJson(json, typeToken.getType());
    }

    public static <T> T fromJson(JsonElement json, TypeToken<T> typeToken) {
        return GSON.fromJson(json, typeToken.getType());
    }

    public static <T> T fromJson(JsonElement json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    public static <T> T fromJson(JsonElement json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    /**
     * 字符串按 json 解析，其他对象按字段转换
     */
    public static JsonObject toJsonObject(Object obj) {
        if (obj instanceof String) {
            // The string must hold a JSON object. An array or a primitive makes getAsJsonObject
            // throw.
            return JsonParser.parseString((String) obj).getAsJsonObject();
        }
        // Other objects go through Gson's field mapping. One that serialises to a non-object, such
        // as a list or a number, also throws here.
        return GSON.toJsonTree(obj).getAsJsonObject();
    }

    public static Type getListType(Class<?> cls) {
        // Builds List of cls at runtime. For example, getListType(User.class) gives the Type for
        // List<User>, which a Class alone cannot express because of erasure.
        return TypeToken.getParameterized(List.class, cls).getType();
    }

    public static <T> List<T> toBeanList(String json, Class<T> cls) {
        return GSON.fromJson(json, getListType(cls));
    }

    /**
     * 取出 intent 里的对象，类型不符时（如传的是 Map）按字段转换
     */
    public static <T> T getbeanFromMap(Intent intent, String key, Class<T> cls) {
        Serializable value = intent.getSerializableExtra(key);
        if (value == null) {
            return null;
        }
        // A value already of the requested class is returned as is. Otherwise it is serialised to
        // a tree and read back, so a HashMap with matching keys becomes a cls instance.
        if (cls.isInstance(value)) {
            return cls.cast(value);
        }
        return GSON.fromJson(GSON.toJsonTree(value), cls);
    }
}
