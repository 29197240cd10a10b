/*
 * Posts an action "patient" request through MyHttpClient and blocks until it returns. If the body
 * is a JSON object with a dataList field, it hands the body and the shared count to
 * DownLoadDataResponseRunnable on the UI thread.
 */
package com.elrivia.ui.homedoctor

import android.util.Log
import com.elrivia.utils.network.MyHttpClient
import org.apache.http.NameValuePair
import org.apache.http.message.BasicNameValuePair
import org.json.JSONException
import org.json.JSONObject

internal class DownLoadDataRunnable(val fragment: NewPatientFileFragment, private val builder: StringBuilder, val count: IntArray) : Runnable {

    override fun run() {
        val params = ArrayList<NameValuePair>()
        params.add(BasicNameValuePair("action", "patient"))
        val myHttpClient = MyHttpClient()
        val response = myHttpClient.posts(params, builder.toString(), fragment.activity)
        try {
            // A missing dataList or a non-JSON body throws JSONException here and is only logged.
            // A null activity drops the result.
            JSONObject(response).getString("dataList")
            fragment.activity?.runOnUiThread(DownLoadDataResponseRunnable(this@DownLoadDataRunnable, response))
        } catch (e: JSONException) {
            e.printStackTrace()
            Log.e("aaaaaaaaaaaaaaa===", e.toString())
        }

    }
}
