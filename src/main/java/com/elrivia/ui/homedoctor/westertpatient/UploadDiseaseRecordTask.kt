/*
 * Background job that uploads a new medical record as JSON under action xy_medical_record, type
 * add. On status 1 it takes the server id from dataList, saves the bean locally with that id, adds
 * the patient locally if absent, and then hands off to UploadSuccessTask on the UI thread.
 */
package com.elrivia.ui.homedoctor.westertpatient

import com.elrivia.database.DbOperator
import com.elrivia.utils.network.MyHttpClient

import dao.Xy_medical_record_Bean
import dao.Xy_medical_record_Dao

import org.apache.http.NameValuePair
import org.apache.http.message.BasicNameValuePair
import org.json.JSONException
import org.json.JSONObject

internal class UploadDiseaseRecordTask(val activity: NewAddDiseaseRecordActivity, val jsonObject: JSONObject, val builder: StringBuilder, val bean: Xy_medical_record_Bean) : Runnable {
    override fun run() {
        val list = ArrayList<NameValuePair>()
        list.add(BasicNameValuePair("action", "xy_medical_record"))
        list.add(BasicNameValuePair("type", "add"))
        list.add(BasicNameValuePair("data", jsonObject.toString()))

        val result = MyHttpClient().posts(list, builder.toString(), activity)

        try {
            val jsonObject1 = JSONObject(result)
            val status = jsonObject1.getInt("status")
            // Any status other than 1, or a response that is not valid JSON, leaves the activity
            // open with no message to the user.
            when (status) {
                1 -> {
                    // The remote id is set on the bean before the local insert, so the stored row
                    // carries it.
                    val id = jsonObject1.getLong("dataList")
                    bean.yuanc_id = id
                    println(" xy_medical_record  ** " + bean.toString())
                    Xy_medical_record_Dao.insertLove(bean, activity.context)
                    //判断是否需要新增患者
                    if (DbOperator.getInstance().isPatientNotExists(activity.patientFileBean?.jkb_patient_id))
                        activity.addPatientToLocal()
                    activity.runOnUiThread(UploadSuccessTask(this))
                }
                else -> {
                }
            }// nothing to do here
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }
}
