package com.elrivia.ui.homedoctor

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.elrivia.base.KotlinMvpTo
import com.elrivia.base.better.mvp.BaseModel
import com.elrivia.bean.PatientFileBean
import com.elrivia.database.DbOperator
import com.elrivia.utils.network.MyHttpClient
import com.google.gson.Gson
import org.apache.http.NameValuePair
import org.apache.http.message.BasicNameValuePair
import org.json.JSONObject

/**
 * The records hub's requests: the account status before an upload or download (get_status), the
 * unread visit count and the patient files kept on the device (all of them, or those matching a
 * search key). Answers reach the caller on the main thread.
 */
class HomeDoctorPresenter {

    companion object {
        /** One answer of getPatients or search: isLocalAll means list holds every matching file. */
        class PatientData(val isLocalAll: Boolean, val list: List<PatientFileBean>?)
    }

    private val handler = Handler(Looper.getMainLooper())

    @Volatile
    private var searchNumber = 0

    fun get_status(flag: Int, context: Activity, kotlinMvpTo: KotlinMvpTo) {
        post(flag, context, kotlinMvpTo, "http://www.medsite.example/api/Query.php?",
                listOf(BasicNameValuePair("action", "get_status")))
    }

    fun getUnreadNum(flag: Int, context: Activity, kotlinMvpTo: KotlinMvpTo) {
        Thread(Runnable {
            val loginData = DbOperator.getInstance().selectLoginInfo()
            val map = HashMap<String, String?>()
            map["doctor_hx_account"] = if (loginData.size > 1) loginData[1] else null
            send(flag, context, kotlinMvpTo, "https://www.clinic-api.example/api/jkb.php?",
                    listOf(BasicNameValuePair("action", "unread_visit_doctor"),
                            BasicNameValuePair("data", Gson().toJson(map))))
        }).start()
    }

    fun getPatients(isLoadMore: Boolean, callback: BaseModel.Callback<PatientData?>) {
        searchNumber++
        Thread(Runnable {
            val list = if (isLoadMore) emptyList() else DbOperator.getInstance().selectPatientFileData(0)
            handler.post { callback.onSuccess(PatientData(true, list)) }
        }).start()
    }

    fun search(key: String, isLoadMore: Boolean, callback: BaseModel.Callback<PatientData?>) {
        val number = ++searchNumber
        Thread(Runnable {
            val list = if (isLoadMore) emptyList() else DbOperator.getInstance().selectPatientFile(key)
            handler.post { if (number == searchNumber) callback.onSuccess(PatientData(true, list)) }
        }).start()
    }

    /** Drops the answer of a search still under way. */
    fun cancelSearch() {
        searchNumber++
    }

    private fun post(flag: Int, context: Context, kotlinMvpTo: KotlinMvpTo, url: String, params: List<NameValuePair>) {
        Thread(Runnable { send(flag, context, kotlinMvpTo, url, params) }).start()
    }

    private fun send(flag: Int, context: Context, kotlinMvpTo: KotlinMvpTo, url: String, params: List<NameValuePair>) {
        val response = MyHttpClient().posts(ArrayList(params), url, context)
        val valid = try {
            JSONObject(response)
            true
        } catch (e: Exception) {
            false
        }
        handler.post {
            if (valid) kotlinMvpTo.onSuccess(flag, response) else kotlinMvpTo.onError(flag, response ?: "")
        }
    }
}
