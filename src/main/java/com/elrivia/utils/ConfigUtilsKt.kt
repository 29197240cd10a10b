/*
 * Turns relative paths into full URLs on one of three hosts, and checks whether a URL answers a
 * HEAD request with 200; the extensions give Java callers distinct names.
 */
@file:JvmName("ConfigUtilsKt")

package com.elrivia.utils

import java.net.HttpURLConnection
import java.net.URL

fun absUrl(relUrl: String?):String {
    if (relUrl == null || relUrl.isEmpty())
        return ""
    // Any value beginning with "http", including https, passes through unchanged.
    if (relUrl.startsWith("http"))
        return relUrl
    return "http://www.medical.example$relUrl"
}
fun absUrlHsb(relUrl: String?):String {
    if (relUrl == null || relUrl.isEmpty())
        return ""
    if (relUrl.startsWith("http"))
        return relUrl
    return "http://www.nursing.example$relUrl"
}
fun absUrlJkb(relUrl: String?):String {
    if (relUrl == null || relUrl.isEmpty())
        return ""
    if (relUrl.startsWith("http"))
        return relUrl
    return "http://www.health.example$relUrl"
}

/**
 * Blocks for the whole network round trip; on the main thread the thrown exception is swallowed,
 * so it returns false.
 */
fun isUrlValid(url:String?): Boolean {
    var result = false
    var conn: HttpURLConnection? = null
    try {
            var uri =  URL(url)
            conn  = uri.openConnection() as HttpURLConnection
            conn.setRequestMethod("HEAD")
            conn.setConnectTimeout(5000)
            conn.connect()
            if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                    result = true
        }
    } catch (e:Exception) {
    } finally {
        conn?.disconnect()
    }
    return result
}

/**
 * The same as absUrl(this), called on the path.
 */
@JvmName("toAbsUrl")
fun String?.absUrl(): String = absUrl(this)

/**
 * The Java name toAbsUrlJkb keeps this from clashing with the top-level absUrlJkb.
 */
@JvmName("toAbsUrlJkb")
fun String?.absUrlJkb(): String = absUrlJkb(this)
