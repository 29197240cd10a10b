/*
 * Background job that posts one request for the given action and keywords, hands the response to
 * the activity's matching parser, and counts the completion. All tasks sharing one activity count
 * toward the same total, and the fourth finish schedules RequestDataFinishTask on the UI thread.
 */
package com.elrivia.ui.homedoctor.westertpatient

import com.elrivia.utils.network.MyHttpClient

import org.apache.http.NameValuePair
import org.apache.http.message.BasicNameValuePair

internal class RequestDataTask(val activity: NewAddDiseaseRecordActivity, val url: String, val keywords: String, val builder: StringBuilder, val update: Boolean) : Runnable {
    override fun run() {
        val list = ArrayList<NameValuePair>()
        list.add(BasicNameValuePair("action", url))
        list.add(BasicNameValuePair("keywords", keywords))
        val result = MyHttpClient().posts(list, builder.toString(), activity.context)
        when (url) {
            "xy_symptoms_new" -> activity.getxy_symptoms(result)
            "xy_medical_record_template_new" -> activity.getxy_medical_record_template(result)
            "symptoms_template_new" -> activity.getsymptoms_template(result)
            "xy_medical_record_category_new" -> activity.getxy_medical_record_category(result)
            else -> {
            }
        }
        // The increment and the check share the activity's lock, so among concurrent tasks exactly
        // one sees the count reach 4; an unmatched action is still counted.
        val done = synchronized(activity) {
            activity.downCount++
            activity.downCount == 4
        }
        if (done)
            activity.runOnUiThread(RequestDataFinishTask(this))
    }
}
