package com.elrivia.ui.homedoctor

import android.util.Log
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class DangAnHaveNewLogRunnable(response: Ref.ObjectRef<*>, jsonObject: JSONObject) : Runnable {
    private val response: Ref.ObjectRef<*>
    private val jsonObject: JSONObject

    init {
        this.response = response
        this.jsonObject = jsonObject
    }

    override fun run() {
        Log.e("----- response", response.element as String?)
        jsonObject.getInt("status")
    }
}
