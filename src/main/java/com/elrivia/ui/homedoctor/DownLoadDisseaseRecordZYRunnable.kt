/*
 * Fetches the medical record for the logged-in user. It reads the stored login row, builds a
 * signed form request with the action zy_medical_record, and sends it through MyHttpClient. It
 * then hands the raw reply to DownLoadDisseaseRecordZYResultRunnable on the activity's UI thread.
 */
package com.elrivia.ui.homedoctor

import android.util.Log
import com.elrivia.comm.FileHelper
import com.elrivia.database.DbOperator
import com.elrivia.utils.network.MyHttpClient
import org.apache.http.NameValuePair
import org.apache.http.message.BasicNameValuePair
import org.json.JSONObject

class DownLoadDisseaseRecordZYRunnable(
        val activity: NewHomeDoctorActivity,
        private val builder: StringBuilder
) : Runnable {
    override fun run() {
            val parameters: MutableList<NameValuePair> = ArrayList()
            parameters.add(BasicNameValuePair("action", "zy_medical_record"))
            val dbOperator: DbOperator? = DbOperator.getInstance()
            // 查询登录信息表数据
            val loginData: List<String>? = dbOperator!!.selectLoginInfo()
            // 获取登录信息
        val username = loginData!![1]
        val pwd = loginData[2]
        val imeiStatus = FileHelper.getImieStatus(activity)
        val timestamp = FileHelper.getTimestamp(activity)
        val randstr = FileHelper.getRandomString(10)
        // The signature is the MD5 of the timestamp and the ten-character random string, joined by
        // pipes between the two fixed marker strings.
        val signature = FileHelper.toMD5("#YOUR_SIGN_SECRET|" + timestamp + "|" + randstr
                + "|YOUR_SIGN_SECRET#")
        parameters.add(BasicNameValuePair("timestamp", timestamp))
        parameters.add(BasicNameValuePair("randomstr", randstr))
        parameters.add(BasicNameValuePair("serial_number", imeiStatus))
        parameters.add(BasicNameValuePair("signature", signature))
        parameters.add(BasicNameValuePair("username", username))
        parameters.add(BasicNameValuePair("pwd", pwd))
        parameters.add(BasicNameValuePair("hx_account", username))
        val response = MyHttpClient().posts(parameters,
                builder.toString(), activity)
        Log.e(activity.TAG, "中医response===$response")
            // The parsed object is thrown away, and both paths pass the same raw string to the
            // same runnable.
            try {
                // 仅在响应为合法 JSON 时继续
                JSONObject(response)

                    activity.runOnUiThread (
                                DownLoadDisseaseRecordZYResultRunnable(
                                        this, response))
    } catch (e: Exception) {
        e.printStackTrace()
        // A reply that is not JSON still counts as finished; the result runnable stores nothing.
        activity.runOnUiThread(DownLoadDisseaseRecordZYResultRunnable(this, response))
    }
}
}
