/*
 * Loads one medical record by id from the server and hands it to NewWesternXiangQinActivity. run
 * posts a form to the URL held in builder and parses the JSON reply. When status is "1", it stores
 * the first record in shouZhenBean and then calls fresh on the UI thread, so run itself can
 * execute off the main thread.
 */
package com.elrivia.ui.homedoctor.westertpatient

import com.elrivia.utils.JsonUtils
import com.elrivia.utils.network.MyHttpClient
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dao.Xy_medical_record_Bean
import org.apache.http.NameValuePair
import org.apache.http.message.BasicNameValuePair
import org.json.JSONObject

class DetailDataFetcher(private val activity: NewWesternXiangQinActivity, private val builder: StringBuilder) : Runnable {

    override fun run() {
        val formparams = ArrayList<NameValuePair>().apply {
            add(BasicNameValuePair("action", "xy_medical_record"))
            val map = HashMap<String, String?>().apply {
                // sid is sent when it is non-null, and id_2 only when sid is null; Gson turns the
                // two-entry map into the JSON string for the data field.
                put("id", activity.sid ?: activity.id_2)
                put("platform", "ysb")
            }
            add(BasicNameValuePair("data", Gson().toJson(map)))
            add(BasicNameValuePair("type", "selectbyid"))
        }
        val s = MyHttpClient().posts(formparams, builder.toString(), activity)
        try {
            val jsonObject = JSONObject(s)
            // Any other status leaves the activity unchanged and shows no message.
            if (jsonObject.getString("status") == "1") {
                val shouZhenBeanList: List<Xy_medical_record_Bean> = JsonUtils.fromJson(jsonObject
                    .getJSONArray("dataList").toString(),
                    object : TypeToken<List<Xy_medical_record_Bean>>() {
                    })
                // An empty dataList makes this index throw, and the catch below swallows it, so
                // fresh is not called.
                activity.shouZhenBean = shouZhenBeanList[0]
                activity.runOnUiThread {
                    activity.fresh(shouZhenBeanList)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
