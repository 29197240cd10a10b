/*
 * Turns the upload server's reply into KtCallback calls. A parsed picture path goes to successful
 * and unparseable JSON goes to failure. An unsuccessful request shows a busy toast and calls
 * netError.
 */
package com.elrivia.utils

import android.app.Activity
import com.elrivia.utils.callback.SimpleCallback
import com.elrivia.utils.sys.ToastUtils
import org.json.JSONException
import org.json.JSONObject

internal class UploadPicCallback(private val callback: KtCallback?, private val activity: Activity) : SimpleCallback<Any> {

    override fun onResult(success: Boolean, data: Any?) {
        if (success) {
            try {
                val jsonObject = JSONObject(data as String)
                // dataList is itself a JSON string, so it is parsed a second time to reach
                // pic_path.
                val dataList = jsonObject.getString("dataList")
                val picUrl = JSONObject(dataList).getString("pic_path")
                callback?.successful(picUrl)
            } catch (e: JSONException) {
                e.printStackTrace()
                callback?.failure()
            }
        } else {
            ToastUtils.showToast(activity, "系统繁忙请稍后再试")
            callback?.netError()
        }
    }
}
