/*
 * Stores downloaded medical records locally. It runs on the UI thread after
 * DownLoadDiseaseRecordRunnable checks that the response is JSON. The parsed list is kept in the
 * fragment's listBeen2 and walked in order. For each record, any pictures are downloaded under new
 * file names that gather in the fragment's img_pith. The pid then decides whether the record, with
 * those names, is inserted as a Xy_medical_record_Bean or as a Xy_medical_record_return_Bean.
 * img_pith is shared fragment state that must be filled before the insert and cleared after it.
 */
package com.elrivia.ui.homedoctor

import android.util.Log
import com.elrivia.bean.XYDisseaseRecordBean
import com.elrivia.comm.App
import com.elrivia.comm.FileHelper
import com.elrivia.ui.SystemUpdate
import com.elrivia.utils.ImageDownLoad
import com.elrivia.utils.StringUtil
import com.google.gson.Gson
import dao.Xy_medical_record_Bean
import dao.Xy_medical_record_Dao
import dao.Xy_medical_record_return_Bean
import dao.Xy_medical_record_return_Dao

internal class DownLoadDiseaseRecordResponseRunnable(private val parent: DownLoadDiseaseRecordRunnable, private val response: String) : Runnable {

    override fun run() {

        // Parse errors are swallowed, and a response that cannot be parsed is not processed.
        // listBeen2 keeps whatever value it held before this response.
        try {
            val gson = Gson()
            val recordBean = gson.fromJson(response, XYDisseaseRecordBean::class.java)
            parent.fragment.listBeen2 = recordBean.dataList
        } catch (e: Exception) {
            return
        }

        // A response whose dataList is missing stops here with nothing saved.
        if (parent.fragment.listBeen2 == null) {
            return
        }
        var i = 0
        val listSize = parent.fragment.listBeen2!!.size
        while (i < listSize) {
            val bean1 = Xy_medical_record_Bean()
            val jkb_bean = parent.fragment.listBeen2!![i]
            val img = jkb_bean.pic
            if (!StringUtil.isEmpty(img)) {
                // Splits the comma-separated picture list, dropping only trailing empty pieces.
                // "u1,u2," gives two entries, while "u1,,u2" gives three, one of them empty.
                val img_pics = img.split(",".toRegex(), 0).dropLastWhile { it.isEmpty() }.toTypedArray()
                for (j in img_pics.indices) {
                    val img_pic = img_pics[j]
                    val net_browser = ImageDownLoad(App.getContext())
                    // Each picture gets a new name made of the DoctorImg prefix, ten random
                    // characters and .jpg.
                    val img_name = SystemUpdate.DoctorImg + FileHelper.getRandomString(10) + ".jpg"
                    // img_pith gathers the names, each followed by a comma, so two pictures give
                    // "n1.jpg,n2.jpg,". It has to be filled before the pid branch below copies it
                    // into the record.
                    if (StringUtil.isEmpty(parent.fragment.img_pith)) {
                        parent.fragment.img_pith = img_name + ","
                    } else {
                        parent.fragment.img_pith = parent.fragment.img_pith + img_name + ","
                    }
                    net_browser.savePicture(img_name, img_pic)
                }
            }
            // The pid picks the target: "0" builds a Xy_medical_record_Bean, and anything else
            // builds a Xy_medical_record_return_Bean that also carries its own id and fzjl.
            if (jkb_bean.pid == "0") {
                bean1.pic = parent.fragment.img_pith
                // img_pith is cleared right after copying, so the next record does not inherit
                // these picture names.
                parent.fragment.img_pith = ""
                bean1.health_analysis = jkb_bean.health_analysis
                bean1.health_guid = jkb_bean.health_guid
                bean1.health_tip = jkb_bean.health_tip
                bean1.sign = jkb_bean.sign
                // toLong and Long.valueOf throw NumberFormatException on a non-numeric id. This
                // code is outside the try above, so such an exception leaves run.
                bean1.yuanc_id = jkb_bean.patient_id.toLong()
                bean1.chinese_therapy = jkb_bean.chinese_therapy
                bean1.assist_check = jkb_bean.assist_check
                bean1.department = jkb_bean.department
                bean1.doctor_hx_account = jkb_bean.doctor_hx_account
                bean1.main_suit = jkb_bean.main_suit
                bean1.now_disease_history = jkb_bean.now_disease_history
                bean1.past_history = jkb_bean.past_history
                bean1.physical_check = jkb_bean.physical_check
                bean1.upload_time = jkb_bean.upload_time
                bean1.patient_id = java.lang.Long.valueOf(jkb_bean.patient_id)
                // pid "0": the first visit that the patient's record list (queryBYPatient_id) finds
                bean1.pid = java.lang.Long.valueOf(jkb_bean.pid)
                bean1.western_medicine_diagnosis = jkb_bean.western_medicine_diagnosis
                bean1.western_medicine_treatment = jkb_bean.western_medicine_treatment
                bean1.registration_fee = jkb_bean.registration_fee
                bean1.inspection_fee = jkb_bean.inspection_fee
                bean1.other_fee = jkb_bean.other_fee
                bean1.treatment_fee = jkb_bean.treatment_fee
                bean1.medicine_fee = jkb_bean.medicine_fee
                Log.e("  -----111110000 ", bean1.toString())
                Xy_medical_record_Dao.insertLove(bean1, parent.fragment.activity)
            } else {
                val bean2 = Xy_medical_record_return_Bean()
                // In a return record, patient_id comes from cid, while yuanc_id still comes from
                // the server's patient_id.
                bean2.patient_id = java.lang.Long.valueOf(jkb_bean.cid)
                bean2.health_analysis = jkb_bean.health_analysis
                bean2.health_guid = jkb_bean.health_guid
                bean2.health_tip = jkb_bean.health_tip
                bean2.pid = java.lang.Long.valueOf(jkb_bean.pid)
                bean2.pic = parent.fragment.img_pith
                bean2.fzjl = jkb_bean.fzjl
                parent.fragment.img_pith = ""
                bean2.id = java.lang.Long.valueOf(jkb_bean.id)
                bean2.sign = jkb_bean.sign
                bean2.yuanc_id = jkb_bean.patient_id.toLong()
                bean2.chinese_therapy = jkb_bean.chinese_therapy
                bean2.assist_check = jkb_bean.assist_check
                bean2.department = jkb_bean.department
                bean2.doctor_hx_account = jkb_bean.doctor_hx_account
                bean2.physical_check = jkb_bean.physical_check
                bean2.upload_time = jkb_bean.upload_time
                bean2.western_medicine_diagnosis = jkb_bean.western_medicine_diagnosis
                bean2.western_medicine_treatment = jkb_bean.western_medicine_treatment
                bean2.registration_fee = jkb_bean.registration_fee
                bean2.inspection_fee = jkb_bean.inspection_fee
                bean2.other_fee = jkb_bean.other_fee
                bean2.treatment_fee = jkb_bean.treatment_fee
                bean2.medicine_fee = jkb_bean.medicine_fee
                Log.e("  -----11111 ", bean2.toString())
                Xy_medical_record_return_Dao.insertLove(bean2, parent.fragment.activity)
            }
            i++

        }
        return

    }
}
