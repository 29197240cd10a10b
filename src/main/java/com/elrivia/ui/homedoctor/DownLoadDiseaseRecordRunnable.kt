/*
 * Posts an action "xy_medical_record" request, using the static DownloadPopWindow.context rather
 * than the fragment's activity, and logs the whole response. If the response parses as a JSON
 * object, it posts DownLoadDiseaseRecordResponseRunnable to the UI thread.
 */
package com.elrivia.ui.homedoctor

import android.util.Log
import com.elrivia.utils.logutils.LogUtils
import com.elrivia.utils.network.MyHttpClient
import com.elrivia.utils.popwindow.DownloadPopWindow
import org.apache.http.NameValuePair
import org.apache.http.message.BasicNameValuePair
import org.json.JSONObject

internal class DownLoadDiseaseRecordRunnable(val fragment: NewPatientFileFragment, private val builder: StringBuilder) : Runnable {

    override fun run() {
        val params = ArrayList<NameValuePair>()
        params.add(BasicNameValuePair("action", "xy_medical_record"))
        val myHttpClient = MyHttpClient()
        val response = myHttpClient.posts(params, builder.toString(), DownloadPopWindow.context)
        LogUtils.e("response===$response")
        try {
            // Throws if the response is not valid JSON
            JSONObject(response)
            fragment.activity?.runOnUiThread(DownLoadDiseaseRecordResponseRunnable(this@DownLoadDiseaseRecordRunnable, response))
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("aaaaaaaaaaaaaaa===", e.toString())
        }

    }
}
