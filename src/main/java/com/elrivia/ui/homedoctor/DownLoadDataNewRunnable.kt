/*
 * Downloads the patient file list and copies patients not yet stored into the local patient_file
 * table, then reports completion to the host activity. run() posts the request on the thread that
 * runs it and checks the body for a dataList field. It then hands the body to the UI thread, which
 * parses it with Gson and starts a worker thread for the database inserts. The worker adds to the
 * caller-owned count array for each row inserted, then returns to the UI thread for
 * finishDownload, which the JSON failure path also reaches. finishDownload advances the activity's
 * byjy counter, which DownLoadDisseaseRecordXYRunnable also increments.
 */
package com.elrivia.ui.homedoctor

import android.content.ContentValues
import android.util.Log
import com.elrivia.bean.downLoadPatientFileNew
import com.elrivia.database.DbOperator
import com.elrivia.ui.homedoctor.bean.RefreshDangAnEvent
import com.elrivia.utils.network.MyHttpClient
import com.google.gson.Gson
import de.greenrobot.event.EventBus
import java.util.ArrayList
import org.apache.http.NameValuePair
import org.apache.http.message.BasicNameValuePair
import org.json.JSONException
import org.json.JSONObject

/**
 * activity supplies the UI thread, the popup, the dangan fragment and the byjy counter; builder's
 * text is passed to MyHttpClient.posts with the parameters; count is shared with the creator so it
 * can read how many patients were inserted.
 */
class DownLoadDataNewRunnable(
        private val activity: NewHomeDoctorActivity,
        builder: StringBuilder,
        count: IntArray,
) : Runnable {
    /**
     * Element 0 is incremented from the worker thread, once per successful insert; it is never
     * reset here, so it keeps adding up across runs that share the same array.
     */
    private val count: IntArray
    private val builder: StringBuilder

    init {
        this.builder = builder
        this.count = count
    }

    override fun run() {
        val postParams: MutableList<NameValuePair> = ArrayList()
        // 组装请求数据
        postParams.add(BasicNameValuePair("action", "patient"))
        postParams.add(BasicNameValuePair("all", "屁股贼大"))
        val client = MyHttpClient()
        // posts returns the body directly, so this thread waits for the response before any
        // parsing.
        val response = client.posts(postParams, builder.toString(), activity)
        try {
            val json = JSONObject(response)
            // getString throws JSONException when the body is not JSON or has no dataList, which
            // sends control to the catch below so the download still counts as finished.
            val tag = json.getString("dataList")
            Log.e("患者档案tag", tag)
            // Parsing runs on the UI thread, but the insert loop is moved to a new thread so the
            // database work does not block it.
            activity.runOnUiThread {
                val gon = Gson()
                val dlpfn = gon.fromJson(response, downLoadPatientFileNew::class.java)
                val priceList = dlpfn.dataList
                Thread(object : Runnable {
                    override fun run() {
                        for (i in priceList.indices) {
                            val bean = priceList[i]
                            // Only patients whose jkb_patient_id is not stored yet are considered,
                            // so repeated downloads do not insert the same patient twice.
                            if (DbOperator.getInstance()!!.isPatientNotExists(bean.jkb_patient_id)) {
                                bean.upload_time
                                val pid = bean.id.toInt()
                                val _name = bean.patient_name
                                // A row is written only with a positive id and a non-empty name;
                                // for example id 0 or a blank name skips the patient without
                                // touching count.
                                if (pid > 0 &&
                                        _name != null &&
                                        _name.isNotEmpty()
                                ) {
                                    val cv = ContentValues()
                                    cv.clear()
                                    cv.put("_id", pid)
                                    cv.put("_cid", pid)
                                    cv.put("_name", _name)
                                    var _sex = bean.sex
                                    // Each optional field is added only when non-null and
                                    // non-empty, so missing values are left out of the row instead
                                    // of being stored as empty strings.
                                    if (_sex != null &&
                                            _sex.isNotEmpty()
                                    ) {
                                        cv.put("_sex", _sex)
                                    }
                                    var _birth_day = bean.birthday
                                    if (_birth_day != null &&
                                            _birth_day.isNotEmpty()
                                    ) {
                                        cv.put("_birth_day", _birth_day)
                                    }
                                    var _end_day = bean.fwjztime
                                    if (_end_day != null &&
                                            _end_day.isNotEmpty()
                                    ) {
                                        cv.put("_end_day", _end_day)
                                    }
                                    var _address = bean.address
                                    if (_address != null &&
                                            _address.isNotEmpty()
                                    ) {
                                        cv.put("_address", _address)
                                    }
                                    var _mobile = bean.mobile
                                    if (_mobile != null &&
                                            _mobile.isNotEmpty()
                                    ) {
                                        cv.put("_mobile", _mobile)
                                    }
                                    var _email = bean.email
                                    if (_email != null &&
                                            _email.isNotEmpty()
                                    ) {
                                        cv.put("_email", _email)
                                    }
                                    var _body = bean.constitution
                                    if (_body != null &&
                                            _body.isNotEmpty()
                                    ) {
                                        cv.put("_body", _body)
                                    }
                                    var _blood_type = bean.blood_type
                                    if (_blood_type != null &&
                                            _blood_type.isNotEmpty()
                                    ) {
                                        cv.put("_blood_type", _blood_type)
                                    }
                                    var _family_hitory = bean.family_history
                                    if (_family_hitory != null &&
                                            _family_hitory.isNotEmpty()
                                    ) {
                                        cv.put("_family_hitory", _family_hitory)
                                    }
                                    var _personal_hitory = bean.personal_history
                                    if (_personal_hitory != null &&
                                            _personal_hitory.isNotEmpty()
                                    ) {
                                        cv.put("_personal_hitory", _personal_hitory)
                                    }
                                    var _disease_history = bean.disease_history
                                    if (_disease_history != null &&
                                            _disease_history.isNotEmpty()
                                    ) {
                                        cv.put("_disease_history", _disease_history)
                                    }
                                    var _marriage = bean.marriage
                                    // Marriage codes map to text: "1" stores 已婚 (married), "2"
                                    // stores 未婚 (unmarried), and any other value leaves _marriage
                                    // out of the row.
                                    if (_marriage == "1") {
                                        cv.put("_marriage", "已婚")
                                    } else if (_marriage == "2") {
                                        cv.put("_marriage", "未婚")
                                    }
                                    var _contacts = bean.lxr
                                    if (_contacts != null &&
                                            _contacts.isNotEmpty()
                                    ) {
                                        cv.put("_contacts", _contacts)
                                    }
                                    var _contacts_mobile = bean.lxrtel
                                    if (_contacts_mobile != null &&
                                            _contacts_mobile.isNotEmpty()
                                    ) {
                                        cv.put("_contacts_mobile", _contacts_mobile)
                                    }
                                    var _id_card = bean.idcard
                                    if (_id_card != null &&
                                            _id_card.isNotEmpty()
                                    ) {
                                        cv.put("_id_card", _id_card)
                                    }
                                    var number = bean.p_number
                                    if (number != null &&
                                            number.isNotEmpty()
                                    ) {
                                        cv.put("number", number)
                                    }
                                    var _allergy = bean.drug_allergy_history
                                    if (_allergy != null &&
                                            _allergy.isNotEmpty()
                                    ) {
                                        cv.put("_allergy", _allergy)
                                    }
                                    var _qq_number = bean.qq
                                    if (_qq_number != null &&
                                            _qq_number.isNotEmpty()
                                    ) {
                                        cv.put("_qq_number", _qq_number)
                                    }
                                    var _weixin_number = bean.weixin
                                    if (_weixin_number != null &&
                                            _weixin_number.isNotEmpty()
                                    ) {
                                        cv.put("_weixin_number", _weixin_number)
                                    }
                                    // These three fields are put without the emptiness check the
                                    // fields above use.
                                    cv.put("_zhiye", bean.zy)
                                    cv.put("_MyT", bean.t)
                                    cv.put("_jkb_patient_id", bean.jkb_patient_id)
                                    // This second put on _cid replaces the pid value set earlier,
                                    // so the stored _cid is jkb_patient_id as text; for example
                                    // pid 12 with jkb_patient_id 3456 stores "3456".
                                    cv.put("_cid", "" + bean.jkb_patient_id)
                                    // Every downloaded row gets _isnew "1", and _create_date holds
                                    // the insert time in epoch milliseconds as text.
                                    cv.put("_isnew", "1")
                                    cv.put("_create_date", System.currentTimeMillis().toString())
                                    val _id = DbOperator.getInstance()!!.insertData("patient_file", cv)
                                    // Only a positive row id counts as a successful insert.
                                    if (_id > 0) {
                                        count[0] = count[0] + 1
                                    }
                                }
                            }
                        }
                        // Completion is posted back to the UI thread once the whole list is
                        // processed, including when the list is empty.
                        activity.runOnUiThread { finishDownload() }
                    }
                }).start()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            Log.e("aaaaaaaaaaaaaaa===", e.toString())
            // The failure path still calls finishDownload, so the shared counter advances and the
            // popup can close even when this download fails.
            activity.runOnUiThread { finishDownload() }
        }
    }

    /**
     * Runs on the UI thread, as do the byjy increments in the other download runnable, so their
     * updates never interleave. It rebuilds the dangan fragment when one exists and then counts
     * this download. The call that brings byjy to 4 dismisses the popup, and any later call at 4
     * or more dismisses it again if it is still showing. For example, with byjy at 3 this call
     * makes it 4 and closes the popup. RefreshDangAnEvent is posted in every case.
     */
    private fun finishDownload() {
        if (activity.dangan != null) activity.dangan!!.ActivitySetFragment()
        activity.byjy = activity.byjy + 1
        if (activity.byjy == 4) {
            if (activity.mPopup != null) activity.mPopup!!.dismiss()
        }
        if (activity.byjy >= 4 && activity.mPopup?.isShowing == true) {
            if (activity.mPopup != null) activity.mPopup!!.dismiss()
        }
        EventBus.getDefault().post(RefreshDangAnEvent())
    }
}
