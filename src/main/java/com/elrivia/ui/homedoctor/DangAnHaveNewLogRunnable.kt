/*
 * Logs the stored response text, then reads the integer "status" field of the stored JSON object
 * and discards the value.
 */
package com.elrivia.ui.homedoctor

import android.util.Log
import org.json.JSONObject

class DangAnHaveNewLogRunnable(response: String?, jsonObject: JSONObject) : Runnable {
    private val response: String?
    private val jsonObject: JSONObject

    init {
        this.response = response
        this.jsonObject = jsonObject
    }

    override fun run() {
        Log.e("----- response", response)
        jsonObject.getInt("status")
    }
}
