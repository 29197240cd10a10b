/*
 * Sends form-encoded POST requests through NiceOkFaker and turns the response string into T with
 * Gson; shopPhp fixes the URL and passes action and data as form fields.
 */
package com.elrivia.net

import android.app.Activity
import com.elrivia.base.better.kotlin.NiceOkFaker
import com.google.gson.Gson

inline fun <reified T : Any> shopPhp(tag: String,
                                     act: Activity, action: String, data: String,
                                     crossinline errorBlock: () -> Unit = {},
                                     crossinline successBlock: (tag: String, data: T) -> Unit) {
    post(tag, act, "https://www.shop-api.example/api/shop.php", mutableMapOf("action" to action, "data" to data), errorBlock, successBlock)

}
inline fun <reified T : Any> post(tag: String,
                                  act: Activity, url: String, sMap: Map<String, String>? = null,
                                  crossinline errorBlock: () -> Unit = {},
                                  crossinline successBlock: (tag: String, data: T) -> Unit) {
    val map = MapUtils.getMap(act)

    // Caller entries are copied after the base map, so a matching key replaces the base value.
    sMap?.forEach {
        map[it.key] = it.value
    }

    NiceOkFaker.post<T> {
        url(url)
        formParameters(map)
        // T::class.java carries no type arguments, so a generic T is parsed as its raw class.
        mapStringResponse { Gson().fromJson(it, T::class.java) }
        onSuccess { successBlock(tag, it) }
        onError { errorBlock() }
    }.request()
}
