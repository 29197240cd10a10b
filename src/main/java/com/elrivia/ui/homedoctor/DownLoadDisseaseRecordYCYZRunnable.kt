/*
 * Fetches remote records with the action yc_medical_record and stores the new ones locally as
 * YcyzPrediagnosisBean rows. run() builds signed POST parameters from device and login data, posts
 * them to the URL held in builder, and parses the reply with Gson. On the UI thread it then hands
 * the list to the activity and starts a worker thread that inserts each record whose id is not yet
 * stored, then posts RefreshDownLoadZxyEvent. On success or failure it bumps the activity's shared
 * byjy counter and dismisses mPopup when that counter reaches 4.
 */
package com.elrivia.ui.homedoctor

import android.util.Log

import com.elrivia.bean.event.RefreshDownLoadZxyEvent
import com.elrivia.comm.FileHelper
import com.elrivia.database.DbOperator
import com.elrivia.utils.network.MyHttpClient
import com.google.gson.Gson

import dao.YcyzPrediagnosisBean
import dao.YcyzPrediagnosisDao

import de.greenrobot.event.EventBus

import org.apache.http.NameValuePair
import org.apache.http.message.BasicNameValuePair
import org.json.JSONObject

class DownLoadDisseaseRecordYCYZRunnable(private val activity: NewHomeDoctorActivity,
                                         private val builder: StringBuilder) : Runnable {

    override fun run() {
        val pairs = ArrayList<NameValuePair>()
        val client: MyHttpClient
        pairs.add(BasicNameValuePair("action", "yc_medical_record"))
        val imi = FileHelper.getImieStatus(activity)
        val randomString = FileHelper.getRandomString(10)
        val timestamp = FileHelper.getTimestamp(activity)
        // The signature is the MD5 of the timestamp and random string joined by | between fixed
        // outer segments, so the same pair always yields the same signature.
        val signature = FileHelper.toMD5("#APP_SECRET_PLACEHOLDER|$timestamp|$randomString|APP_SECRET_PLACEHOLDER#")
        val db = DbOperator.getInstance()
        val loginInfoList = db.selectLoginInfo()
        // Index 1 is read as the username and index 2 as the password, so selectLoginInfo must
        // return at least three entries or this throws before any request is sent.
        val username = loginInfoList[1]
        val password = loginInfoList[2]
        pairs.add(BasicNameValuePair("timestamp", timestamp))
        pairs.add(BasicNameValuePair("randomstr", randomString))
        pairs.add(BasicNameValuePair("serial_number", imi))
        pairs.add(BasicNameValuePair("signature", signature))
        pairs.add(BasicNameValuePair("username", username))
        pairs.add(BasicNameValuePair("pwd", password))
        pairs.add(BasicNameValuePair("hx_account", username))
        client = MyHttpClient()
        val httpResponse = client.posts(pairs, builder.toString(), activity)
        Log.e(activity.TAG, "远程response===$httpResponse")
        try {
            // Only continue when the response is valid JSON
            val jsonObject = JSONObject(httpResponse)
            // A missing dataList gives null, which skips the insert loop below but still posts the
            // refresh event.
            val dataList = Gson().fromJson(httpResponse, YCYZisseaseRecordBean::class.java).dataList?.toMutableList()
            activity.runOnUiThread {
                Log.e("TAG", "response: $httpResponse")
                activity.listBeen3 = dataList

                // Inserts run on a separate thread, outside the surrounding try, so a failure
                // there, such as a non-numeric patient_id at parseLong, is not caught by it.
                Thread(Runnable {
                    if (activity.listBeen3 != null) {
                        activity.listBeen3!!.forEach {
                            // Records are matched against local rows by remote id, and one already
                            // stored is only logged.
                            if (YcyzPrediagnosisDao.isNotExistsByID(activity, it.id)) {
                                val bean = YcyzPrediagnosisBean().apply {
                                    setYuanc_id(it?.id?.toString())
                                    patient_id = java.lang.Long.parseLong(it?.patient_id)
                                    jz_time = it?.upload_time
                                    department = it?.department
                                    main_suit = it?.main_suit
                                    now_disease_history = it?.now_disease_history
                                    past_history = it?.past_history
                                    physical_check = it?.physical_check
                                    assist_check = it?.assist_check
                                    pic = it?.pic
                                    western_medicine_diagnosis = it?.western_medicine_diagnosis
                                    western_medicine_treatment = it?.western_medicine_treatment
                                    cost = it?.registration_fee
                                    sign = it?.sign
                                    is_new_ycyz = "1"
                                }
                                Log.d(activity.TAG, "---- data : ${bean.toString()}")
                                YcyzPrediagnosisDao.insertLove(bean, activity)
                            } else {
                                Log.d(activity.TAG, "远程预诊已存在: ${it.toString()}")
                            }
                        }
                    }
                    activity.runOnUiThread {
                        EventBus.getDefault().post(RefreshDownLoadZxyEvent())
                    }
                }).start()

                // The counter rises as soon as the insert thread starts, not when it finishes.
                activity.byjy = activity.byjy + 1
                if (activity.byjy == 4) {
                    activity.mPopup?.dismiss()
                }
                if (activity.byjy == 4 && activity.mPopup?.isShowing == true) {
                    activity.mPopup?.dismiss()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // A failed request or parse still advances the counter so the popup can close.
            activity.runOnUiThread {
                activity.byjy = activity.byjy + 1
                if (activity.byjy == 4) {
                    activity.mPopup?.dismiss()
                }
            }
        }
    }

}
