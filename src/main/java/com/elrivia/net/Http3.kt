/*
 * Builds a form request and sends it asynchronously on the shared OkConfig client; both exe
 * variants end in enqueue. POST puts the parameters in a form body, and GET appends them to the
 * URL as query parameters. Connection failures, unreadable bodies, non-2xx codes and JSON parse
 * errors all go to the error callback.
 */
package com.elrivia.net

import android.os.Handler
import android.os.Looper
import com.elrivia.base.better.http.OkConfig
import com.google.gson.Gson
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * A form request on OkHttp: Builder().post().url(url).params(map).exe(error) { body }. Both
 * callbacks run on the main thread; exe<T> gives the body parsed from JSON (or as is for String).
 */
class Http3 private constructor() {

    class Builder {
        private var post = true
        private var url: String = ""
        /**
         * Keeps insertion order; a repeated key keeps its first place but takes its last value.
         */
        private val params = LinkedHashMap<String, String>()

        fun post(): Builder = apply { post = true }

        fun get(): Builder = apply { post = false }

        fun url(url: String): Builder = apply { this.url = url }

        /**
         * Null values are left out.
         */
        fun params(params: Map<String, String?>): Builder = apply {
            params.forEach { (key, value) -> if (value != null) this.params[key] = value }
        }

        fun exe(error: (Call, IOException?) -> Unit = { _, _ -> }, success: (String) -> Unit) {
            enqueue(error, success)
        }

        @JvmName("exeTyped")
        inline fun <reified T> exe(noinline error: (Call, IOException?) -> Unit = { _, _ -> }, noinline success: (T) -> Unit) {
            // A String T gets the raw body, and any other T is parsed by Gson; for example,
            // exe<User> receives a User. Malformed JSON reaches error through the catch in
            // enqueue.
            enqueue(error) { body ->
                @Suppress("UNCHECKED_CAST")
                success(if (T::class.java == String::class.java) body as T else Gson().fromJson(body, T::class.java))
            }
        }

        @PublishedApi
        internal fun enqueue(error: (Call, IOException?) -> Unit, success: (String) -> Unit) {
            // Either branch throws IllegalArgumentException on the caller's thread when url is
            // unset or malformed, before anything is sent.
            val request = if (post) {
                val form = FormBody.Builder()
                params.forEach { (key, value) -> form.add(key, value) }
                Request.Builder().url(url).post(form.build()).build()
            } else {
                val httpUrl = url.toHttpUrl().newBuilder()
                params.forEach { (key, value) -> httpUrl.addQueryParameter(key, value) }
                Request.Builder().url(httpUrl.build()).get().build()
            }
            val main = Handler(Looper.getMainLooper())
            OkConfig.INSTANCE.client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    main.post { error(call, e) }
                }

                override fun onResponse(call: Call, response: Response) {
                    // Reading the body can fail after the headers have arrived. That failure also
                    // goes to error, and return skips the status check.
                    val body = try {
                        response.body?.string()
                    } catch (e: IOException) {
                        main.post { error(call, e) }
                        return
                    }
                    if (!response.isSuccessful || body == null) {
                        main.post { error(call, IOException("HTTP ${response.code}")) }
                    } else {
                        main.post {
                            // Only a JSON parse failure thrown inside success is turned into an
                            // error call; any other exception from the callback propagates on the
                            // main thread.
                            try {
                                success(body)
                            } catch (e: com.google.gson.JsonParseException) {
                                error(call, IOException(e))
                            }
                        }
                    }
                }
            })
        }
    }
}
