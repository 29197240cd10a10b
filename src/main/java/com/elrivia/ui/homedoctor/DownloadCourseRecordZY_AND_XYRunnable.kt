/*
 * Downloads course records for the logged-in user. It builds a signed download_course request from
 * the stored login row and posts it. Gson then parses the reply into
 * XyCourse_Record_Response_Bean, and the bean is passed through runOnUiThread to
 * DownloadCourseRecordZY_AND_XYUiRunnable, which stores it.
 */
package com.elrivia.ui.homedoctor

import android.util.Log
import com.elrivia.comm.FileHelper
import com.elrivia.database.DbOperator
import com.elrivia.utils.network.MyHttpClient
import com.google.gson.Gson
import dao.XyCourse_Record_Response_Bean
import org.apache.http.NameValuePair
import org.apache.http.message.BasicNameValuePair

class DownloadCourseRecordZY_AND_XYRunnable(val activity: NewHomeDoctorActivity, private val builder: StringBuilder) : Runnable {
    override fun run() {
        // 下载病程记录
        val parameters: MutableList<NameValuePair> = ArrayList()
        parameters.add(BasicNameValuePair("action", "download_course"))
        val dbOperator: DbOperator? = DbOperator.getInstance()
        // 查询登录信息表数据
        val loginData: List<String>? = dbOperator!!.selectLoginInfo()
        // 获取登录信息
        val username = loginData!![1]
        // If the login row is null or has fewer than three entries, this throws before any request
        // is sent, and no UI work is queued.
        val pwd = loginData[2]
        val imeiStatus = FileHelper.getImieStatus(activity)
        val timestamp = FileHelper.getTimestamp(activity)
        val randstr = FileHelper.getRandomString(10)
        // The signature is built the same way for every request: MD5 over the timestamp and random
        // string, each separated by pipes, between the fixed markers.
        val signature = FileHelper.toMD5("#YOUR_SIGN_SECRET|" + timestamp + "|" + randstr
                + "|YOUR_SIGN_SECRET#")
        parameters.add(BasicNameValuePair("timestamp", timestamp))
        parameters.add(BasicNameValuePair("randomstr", randstr))
        parameters.add(BasicNameValuePair("serial_number", imeiStatus))
        parameters.add(BasicNameValuePair("signature", signature))
        parameters.add(BasicNameValuePair("username", username))
        parameters.add(BasicNameValuePair("pwd", pwd))
        parameters.add(BasicNameValuePair("hx_account", username))
        val response = MyHttpClient().posts(parameters, builder.toString(), activity)
        Log.e(activity.TAG, "病程记录response===$response")
        try {
            val gson = Gson()
            // A reply that is not JSON throws and lands in the catch, so no UI runnable runs. An
            // empty or null reply makes Gson return null, and that null is still passed on.
            val courserecordresponza_AND_xybean = gson.fromJson(response, XyCourse_Record_Response_Bean::class.java)
            activity.runOnUiThread(DownloadCourseRecordZY_AND_XYUiRunnable(this, courserecordresponza_AND_xybean))
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(activity.TAG, "病程记录  222222$e")
        }
    }
}
