/*
 * Downloads Western-medicine records for the logged-in user and stores the ones not yet in the
 * local table. run() builds a signed request from the stored login, posts it on the thread that
 * runs it, and hands the body to the UI thread. There it is parsed with Gson into
 * activity.listBeen2. A worker thread then copies each new entry into an Xy_medical_record_Bean
 * and inserts it, using activity.img_pith and img_pith10 as scratch fields. It finally returns to
 * the UI thread for finishDownload, which shares the activity's byjy counter with
 * DownLoadDataNewRunnable and also posts RefreshDownLoadZxyEvent.
 */
package com.elrivia.ui.homedoctor

import android.util.Log
import com.elrivia.bean.XYDisseaseRecordBean
import com.elrivia.bean.event.RefreshDownLoadZxyEvent
import com.elrivia.comm.FileHelper
import com.elrivia.database.DbOperator
import com.elrivia.ui.homedoctor.bean.RefreshDangAnEvent
import com.elrivia.utils.StringUtil
import com.elrivia.utils.network.MyHttpClient
import com.google.gson.Gson
import dao.Xy_medical_record_Bean
import dao.Xy_medical_record_Dao
import de.greenrobot.event.EventBus
import java.util.ArrayList
import org.apache.http.NameValuePair
import org.apache.http.message.BasicNameValuePair
import org.json.JSONObject

class DownLoadDisseaseRecordXYRunnable(private val activity: NewHomeDoctorActivity, private val builder: StringBuilder) : Runnable {
    override fun run() {
        val postParams: MutableList<NameValuePair> = ArrayList()
        postParams.add(BasicNameValuePair("action", "xy_medical_record"))
        // selectLoginInfo must return at least three entries: index 1 is used as both the user
        // name and hx_account, and index 2 as the password.
        val selectLoginInfo: List<String> = DbOperator.getInstance()!!.selectLoginInfo()
        val userName = selectLoginInfo[1]
        val password = selectLoginInfo[2]
        val imieStatus: String = FileHelper.getImieStatus(activity)
        val timestamp = FileHelper.getTimestamp(activity)
        // A new 10-character random string and the timestamp go into both the request and the MD5
        // signature input, joined by '|' between fixed key text, so each request carries its own
        // signature.
        val randomstr = FileHelper.getRandomString(10)
        val signature = FileHelper.toMD5("#YOUR_SIGN_KEY|$timestamp|$randomstr|YOUR_SIGN_KEY#")
        postParams.add(BasicNameValuePair("timestamp", timestamp))
        postParams.add(BasicNameValuePair("randomstr", randomstr))
        postParams.add(BasicNameValuePair("serial_number", imieStatus))
        postParams.add(BasicNameValuePair("signature", signature))
        postParams.add(BasicNameValuePair("username", userName))
        postParams.add(BasicNameValuePair("pwd", password))
        postParams.add(BasicNameValuePair("hx_account", userName))
        val client = MyHttpClient()
        val response: String = client.posts(postParams, builder.toString(), activity)
        Log.e(activity.TAG, "西医response===" + response)
        try {
            // Only checks that the response is valid JSON
            val json = JSONObject(response)
            // The UI-thread block has its own try because the outer catch has already finished by
            // the time this block runs and cannot catch its exceptions.
            activity.runOnUiThread(object : Runnable {
                override fun run() {
                    try {
                        val gson = Gson()
                        // A null result makes the !! throw, which the catch turns into a null
                        // list, the same outcome as a parse failure.
                        val bean: XYDisseaseRecordBean? = gson.fromJson(response, XYDisseaseRecordBean::class.java)
                        activity.listBeen2 = bean!!.dataList
                    } catch (e: Exception) {
                        e.printStackTrace()
                        activity.listBeen2 = null
                    }
                    // A null list ends the download at once; finishDownload still runs so the
                    // shared counter advances.
                    if (activity.listBeen2 == null) {
                        finishDownload()
                        return
                    }
                    if (activity.listBeen2 != null) {
                        Thread(object : Runnable {
                            override fun run() {
                                for (i in activity.listBeen2!!.indices) {
                                    val xy: Xy_medical_record_Bean = Xy_medical_record_Bean()
                                    val xy2: XYDisseaseRecordBean.DataListBean = activity.listBeen2!![i]
                                    // Only entries that isNotExistsByID reports as not yet stored
                                    // are inserted; the rest are only logged.
                                    val removeMedical_recordBean: Boolean = Xy_medical_record_Dao.isNotExistsByID(activity, xy2.id)
                                    if (removeMedical_recordBean) {
                                        if (!StringUtil.isEmpty(xy2.pic)) {
                                            if (!StringUtil.isEmpty(xy2.app_bh)) {
                                                activity.img_pith = xy2.pic
                                            } else {
                                                activity.img_pith = xy2.pic
                                            }
                                        }
                                        if (!StringUtil.isEmpty(xy2.sign)) {
                                            if (!StringUtil.isEmpty(xy2.app_bh)) {
                                                activity.img_pith10 = xy2.sign
                                            } else {
                                                activity.img_pith10 = xy2.sign
                                            }
                                        }
                                        // img_pith and img_pith10 are reset to an empty string
                                        // right after use, so a record with an empty pic or sign
                                        // does not pick up the previous record's value. For
                                        // example, record A with pic p1 followed by record B with
                                        // no pic gives B an empty pic.
                                        xy.setPic(activity.img_pith)
                                        activity.img_pith = ""
                                        xy.setHealth_analysis(xy2.health_analysis)
                                        xy.setHealth_guid(xy2.health_guid)
                                        xy.setHealth_tip(xy2.health_tip)
                                        xy.setSign(activity.img_pith10)
                                        activity.img_pith10 = ""
                                        xy.setYuanc_id(xy2.id.toLong())
                                        xy.setChinese_therapy(xy2.chinese_therapy)
                                        xy.setAssist_check(xy2.assist_check)
                                        xy.setDepartment(xy2.department)
                                        xy.setDoctor_hx_account(xy2.doctor_hx_account)
                                        xy.setMain_suit(xy2.main_suit)
                                        xy.setNow_disease_history(xy2.now_disease_history)
                                        xy.setPast_history(xy2.past_history)
                                        xy.setPhysical_check(xy2.physical_check)
                                        xy.setUpload_time(xy2.upload_time)
                                        xy.setPatient_id(xy2.patient_id.toLong())
                                        xy.setWestern_medicine_diagnosis(xy2.western_medicine_diagnosis)
                                        xy.setWestern_medicine_treatment(xy2.western_medicine_treatment)
                                        xy.setRegistration_fee(xy2.registration_fee)
                                        xy.setInspection_fee(xy2.inspection_fee)
                                        xy.setOther_fee(xy2.other_fee)
                                        xy.setTreatment_fee(xy2.treatment_fee)
                                        xy.setMedicine_fee(xy2.medicine_fee)
                                        xy.setPid(xy2.pid.toLong())
                                        // Every record stored by this download is marked with
                                        // is_new_xy "1".
                                        xy.setIs_new_xy("1")
                                        xy.setApp_bh(xy2.app_bh)
                                        xy.setApp_pbh(xy2.app_pbh)
                                        xy.setJzyy(xy2.jzyy)
                                        xy.setTel(xy2.tel)
                                        xy.setIs_qq(xy2.is_qq)
                                        xy.setIs_complete(xy2.is_complete)
                                        xy.setType(xy2.type)
                                        xy.setFzjl(xy2.fzjl)
                                        xy.setIs_new(xy2.is_new)
                                        xy.setIs_yc(xy2.is_yc)
                                        xy.setCid(xy2.cid)
                                        xy.setRemark(xy2.remark)
                                        xy.setIs_pay(xy2.is_pay)
                                        xy.setPl(xy2.is_pay) // 支付状态
                                        xy.setCjtime(xy2.cjtime) // 创建时间
                                        xy.setBlxs(xy2.blxs) // 病历序号
                                        xy.setKk(xy2.kk)
                                        xy.setP_history(xy2.p_history)
                                        xy.setM_history(xy2.m_history)
                                        xy.setF_history(xy2.f_history)
                                        xy.setY_history(xy2.y_history)
                                        xy.setXtback(xy2.xtback)
                                        xy.setJszt(xy2.jszt) // 就诊状态
                                        xy.setBlzy(xy2.blzy)
                                        xy.setZynumber(xy2.zynumber)
                                        // remark is stored in both the remark and beizhu fields.
                                        xy.setBeizhu(xy2.remark) // 备注
                                        Log.w(activity.TAG, "西医病历  00000 $xy")
                                        Xy_medical_record_Dao.insertLove(xy, activity)
                                    } else {
                                        Log.e(activity.TAG, "西医病历  111111 $xy2")
                                    }
                                }
                                // finishDownload is posted once after the loop, whether or not any
                                // record was inserted.
                                activity.runOnUiThread { finishDownload() }
                            }
                        }).start()
                    }
                }
            })
        } catch (e: Exception) {
            // Reached when the body is not valid JSON; the download is still counted as finished
            // so the popup can close.
            e.printStackTrace()
            Log.e(activity.TAG, "西医病历  222222$e")
            activity.runOnUiThread { finishDownload() }
        }
    }

    /**
     * Runs on the UI thread and counts toward the same byjy total as the patient download. The
     * call that brings it to 4 dismisses the popup, and later calls dismiss it again if it is
     * still showing. It posts RefreshDownLoadZxyEvent as well as RefreshDangAnEvent but does not
     * refresh the dangan fragment.
     */
    private fun finishDownload() {
        activity.byjy = activity.byjy + 1
        if (activity.byjy == 4) {
            if (activity.mPopup != null) activity.mPopup!!.dismiss()
        }
        if (activity.byjy >= 4 && activity.mPopup != null && activity.mPopup!!.isShowing) {
            if (activity.mPopup != null) activity.mPopup!!.dismiss()
        }
        EventBus.getDefault().post(RefreshDangAnEvent())
        EventBus.getDefault().post(RefreshDownLoadZxyEvent())
    }
}
