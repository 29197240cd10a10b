/*
 * Sends form POST requests to the backend and turns each JSON reply into an object of the caller's
 * type T. Each function starts from the base parameter map that MapUtils.getMap builds for the
 * activity, adds its own fields, logs the map and posts every entry as a form parameter. The reply
 * is parsed with Gson; a non-null result goes to successBlock, while a parse failure, a null
 * result or a transport error calls errorBlock instead.
 */
package com.elrivia.net

import android.app.Activity
import android.util.Log
import com.google.gson.Gson
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

/**
 * Default page size for ysbPhp, sent as the text "20".
 */
const val HEALTH_INFORMATION_PAGE_SIZE = 20

//post对接商城接口
inline fun <reified T : Any> shopPhp(act: Activity, action: String, data: String, noinline errorBlock: () -> Unit = {}, crossinline successBlock: (T) -> Unit) {
    // The data string is sent exactly as given, whereas ysbPhp JSON-encodes its map first.
    val newParams = mutableMapOf("action" to action, "data" to data)
    val map = MapUtils.getMap(act)
    // These keys are added after the base map is built, so they replace any base entry with the
    // same key.
    newParams.forEach { map.put(it.key, it.value) }
    Log.v("httpTrace", "map  = ${Gson().toJson(map)}")
    var builder = OkHttpUtils.post()
    map.forEach { builder.addParams(it.key, it.value) }
    builder.url("http://www.app-backend.example/api/shop.php")
    val call = builder.build()
    call.execute(object : StringCallback() {
        override fun onResponse(response: String?, id: Int) {
            Log.v("httpTrace", "response = ${response}")
            // A Gson exception is caught and becomes null, so a malformed body ends in errorBlock
            // rather than escaping the callback.
            val resultObject: T? = try {
                Gson().fromJson(response, T::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            // successBlock runs only when parsing produced a non-null object.
            resultObject?.let {
                successBlock(resultObject)
            } ?: let {
                errorBlock()
            }
        }

        // The exception and id are dropped, so errorBlock gets no detail about the failure.
        override fun onError(call: okhttp3.Call?, e: Exception?, id: Int) {
            errorBlock()
        }
    })
}


//post对接分页接口
inline fun <reified T : Any> ysbPhp(act: Activity, action: String, page: Int = 1, pagesize: Int = HEALTH_INFORMATION_PAGE_SIZE, submitMap: Map<String, String>? = null, noinline errorBlock: () -> Unit = {}, crossinline successBlock: (T) -> Unit) {
    // With the defaults, page is sent as "1" and pagesize as "20".
    val newParams = mutableMapOf("action" to action, "page" to page.toString(), "pagesize" to pagesize.toString())
    // The data field is added only when submitMap has entries: mapOf("id" to "5") becomes
    // {"id":"5"}, while a null or empty map leaves the field out.
    if (submitMap != null && submitMap.isNotEmpty()) {
        val data = Gson().toJson(submitMap)
        newParams["data"] = data
    }
    val map = MapUtils.getMap(act)

    newParams.forEach { map.put(it.key, it.value) }
    Log.v("httpTrace", "map  = ${Gson().toJson(map)}")
    var builder = OkHttpUtils.post()
    map.forEach { builder.addParams(it.key, it.value) }
    builder.url("http://www.app-backend.example/api/jkb.php?")
    val call = builder.build()
    call.execute(object : StringCallback() {
        override fun onResponse(response: String?, id: Int) {
            Log.v("httpTrace", "response = ${response}")
            val resultObject: T? = try {
                Gson().fromJson(response, T::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            resultObject?.let {
                successBlock(resultObject)
            } ?: let {
                errorBlock()
            }
        }

        override fun onError(call: okhttp3.Call?, e: Exception?, id: Int) {
            errorBlock()
        }
    })
}

//其他post
inline fun <reified T : Any> post(act: Activity, url: String, sMap: Map<String, String>? = null, noinline errorBlock: () -> Unit = {}, crossinline successBlock: (T) -> Unit) {
    val map = MapUtils.getMap(act)
    // A null sMap adds nothing, so only the base parameters are posted.
    sMap?.forEach { map.put(it.key, it.value) }
    Log.v("httpTrace", "map  = ${Gson().toJson(map)}")
    var builder = OkHttpUtils.post()
    map.forEach { builder.addParams(it.key, it.value) }
    // The caller supplies the full URL here, unlike the fixed endpoints above.
    builder.url(url)
    val call = builder.build()
    call.execute(object : StringCallback() {
        override fun onResponse(response: String?, id: Int) {
            Log.v("httpTrace", "response = ${response}")
            val resultObject: T? = try {
                Gson().fromJson(response, T::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            // As in the other two functions, a null parse result falls through to errorBlock.
            resultObject?.let {
                successBlock(resultObject)
            } ?: let {
                errorBlock()
            }
        }

        override fun onError(call: okhttp3.Call?, e: Exception?, id: Int) {
            errorBlock()
        }
    })
}
