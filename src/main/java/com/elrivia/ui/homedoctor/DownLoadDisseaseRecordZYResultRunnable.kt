/*
 * Turns a downloaded response string into local record rows for the activity owned by the outer
 * DownLoadDisseaseRecordZYRunnable. run() parses the string into activity.listBeen. A worker
 * thread then walks each entry: it builds the image path string in activity.img_pith2, queuing
 * downloads on the UI thread, and stores the entry either as a main record (pid "0") or as a
 * follow-up record, skipping ones already stored. When parsing yields no list, or after all
 * entries are processed, finishDownload bumps the shared byjy counter, dismisses mPopup at 4 and
 * posts two refresh events.
 */
package com.elrivia.ui.homedoctor

import android.util.Log

import com.elrivia.bean.ZYDisseaseRecordBean
import com.elrivia.bean.event.RefreshDownLoadZxyEvent
import com.elrivia.comm.FileHelper
import com.elrivia.ui.SystemUpdate
import com.elrivia.ui.homedoctor.bean.RefreshDangAnEvent
import com.elrivia.utils.ImageDownLoad
import com.elrivia.utils.StringUtil
import com.google.gson.Gson

import dao.Zy_medical_record_Bean
import dao.Zy_medical_record_Dao
import dao.Zy_medical_record_return_Bean
import dao.Zy_medical_record_return_Dao

import de.greenrobot.event.EventBus

/**
 * Takes the outer runnable only for its activity, plus the raw response, which may be null.
 */
internal class DownLoadDisseaseRecordZYResultRunnable(private val outer: DownLoadDisseaseRecordZYRunnable, private val response: String?) : Runnable {

    /**
     * Parsing runs on the calling thread; only the per-entry work below moves to a worker thread.
     */
    override fun run() {
        val activity = outer.activity
        try {
            // A null or malformed response lands in the catch, leaving listBeen null.
            activity.listBeen = Gson().fromJson(response, ZYDisseaseRecordBean::class.java).getDataList()
        } catch (e: Exception) {
            e.printStackTrace()
            activity.listBeen = null
        }

        // An empty result still calls finishDownload so the shared counter advances and the popup
        // can close.
        if (activity.listBeen == null) {
            finishDownload()
            return
        }

        // 根据远程数据中的 id 对比本地数据库中的 id 值, 重复则不插入, 不重复插入
        Thread(Runnable {
            // Each iteration reads activity.listBeen again, so the list must not be replaced while
            // this thread runs.
            for (i in activity.listBeen!!.indices) {
                val zy_medical_record_bean = Zy_medical_record_Bean()
                val dataListBean = activity.listBeen!![i]
                Log.w(activity.TAG, "中医response数据" + Gson().toJson(dataListBean))
                //对图片的判定
                val img = dataListBean.pic
                // When app_bh is set, pic is taken as the image path string unchanged and replaces
                // img_pith2. Otherwise every comma-separated path is downloaded under a new local
                // name appended to img_pith2, which therefore accumulates across entries.
                if (!StringUtil.isEmpty(img)) {
                    if (!StringUtil.isEmpty(dataListBean.app_bh)) {
                        activity.img_pith2 = dataListBean.pic
                    } else {
                        // Splitting "a.jpg,b.jpg," gives ["a.jpg", "b.jpg"] because dropLastWhile
                        // removes the trailing empty piece.
                        val img2 = img.split("\\,".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        for (p in img2)
                        //循环下载每一张图片，因为有多个
                        {
                            val imageDownLoad = ImageDownLoad(activity)
                            // The local name is SystemUpdate.DoctorImg followed by 10 random
                            // characters and .jpg, so repeated downloads of the same remote path
                            // get different names.
                            val imageName = SystemUpdate.DoctorImg + FileHelper.getRandomString(10) + ".jpg"
                            // Example: with img_pith2 empty and two paths, it becomes "name1," and
                            // then "name1,name2,", always ending with a comma.
                            if (StringUtil.isEmpty(activity.img_pith2))
                            //判断是否是第一个值，第一个没有，
                            {
                                activity.img_pith2 = "$imageName,"
                            } else {
                                activity.img_pith2 = activity.img_pith2 + imageName + ","
                            }
                            // savePicture is queued on the UI thread with the fixed host prefixed
                            // to the path, and the loop does not wait for it.
                            activity.runOnUiThread {
                                imageDownLoad.savePicture(imageName, "https://www.medical-records.example" + p)
                            }
                        }
                    }
                }

                // sign stays empty when the entry has none and otherwise holds the entry's sign.
                var sign = ""
                if (!StringUtil.isEmpty(dataListBean.sign))
                {
                    if (!StringUtil.isEmpty(dataListBean.app_bh)) {
                        sign = "${dataListBean.sign}"
                    } else {
                        sign = "${dataListBean.sign}"
                    }
                }
                val pid = dataListBean.pid
                Log.w(activity.TAG, "中医response===" + dataListBean.id + " **** " + dataListBean.patient_id + " *** " + dataListBean.pid)

                // A pid of "0" sends the entry to the main record table, deduplicated by id. Any
                // other pid goes to the follow-up table, inserted only when getChongFu returns
                // true for the pid and id pair.
                if (pid == "0") {
                    Log.w("中医response===String", dataListBean.id)
                    Log.w("中医response===String", Zy_medical_record_Dao.isNotExistsByID(activity, dataListBean.id).toString() + "")
                    if (Zy_medical_record_Dao.isNotExistsByID(activity, dataListBean.id)) {//判断服务器请求下来的病历是否存在于本地中
                        val patient_id = dataListBean.patient_id

                        // patient_id must be a numeric string; null or non-numeric text makes
                        // parseLong throw, and nothing in this thread catches it.
                        zy_medical_record_bean.patient_id = java.lang.Long.parseLong(patient_id)
                        zy_medical_record_bean.pic = dataListBean.pic
                        zy_medical_record_bean.health_analysis = dataListBean.health_analysis
                        zy_medical_record_bean.health_guid = dataListBean.health_guid
                        zy_medical_record_bean.health_tip = dataListBean.health_tip
                        zy_medical_record_bean.sign = sign
                        zy_medical_record_bean.yuanc_id = dataListBean.id  //病历编号
                        zy_medical_record_bean.symptom = dataListBean.symptom
                        zy_medical_record_bean.chinese_therapy = dataListBean.chinese_therapy
                        zy_medical_record_bean.medicine = dataListBean.medicine
                        zy_medical_record_bean.assist_check = dataListBean.assist_check
                        zy_medical_record_bean.chinese_medicine_diagnosis = dataListBean.chinese_medicine_diagnosis
                        zy_medical_record_bean.chinese_medicine_syndrome = dataListBean.chinese_medicine_syndrome
                        zy_medical_record_bean.department = dataListBean.department
                        zy_medical_record_bean.doctor_hx_account = dataListBean.doctor_hx_account
                        zy_medical_record_bean.main_party = dataListBean.main_party
                        zy_medical_record_bean.main_suit = dataListBean.main_suit
                        zy_medical_record_bean.now_disease_history = dataListBean.now_disease_history
                        zy_medical_record_bean.fuZhen
                        zy_medical_record_bean.past_history = dataListBean.past_history
                        zy_medical_record_bean.physical_check = dataListBean.physical_check
                        zy_medical_record_bean.pharmacy = dataListBean.pharmacy
                        zy_medical_record_bean.upload_time = dataListBean.upload_time
                        zy_medical_record_bean.patient_id = java.lang.Long.valueOf(dataListBean.patient_id)
                        zy_medical_record_bean.treatment_method = dataListBean.treatment_method
                        zy_medical_record_bean.western_medicine_diagnosis = dataListBean.western_medicine_diagnosis
                        zy_medical_record_bean.western_medicine_treatment = dataListBean.western_medicine_treatment
                        zy_medical_record_bean.registration_fee = dataListBean.registration_fee
                        zy_medical_record_bean.inspection_fee = dataListBean.inspection_fee
                        zy_medical_record_bean.other_fee = dataListBean.other_fee
                        zy_medical_record_bean.treatment_fee = dataListBean.treatment_fee
                        zy_medical_record_bean.medicine_fee = dataListBean.medicine_fee
                        zy_medical_record_bean.is_new_zy = "1" //0旧数据、1新数据

                        zy_medical_record_bean.app_bh = dataListBean.app_bh
                        zy_medical_record_bean.app_pbh = dataListBean.app_pbh
                        zy_medical_record_bean.is_qq = dataListBean.is_qq
                        zy_medical_record_bean.jzyy = dataListBean.jzyy
                        zy_medical_record_bean.tel = dataListBean.tel
                        zy_medical_record_bean.is_complete = dataListBean.is_complete
                        //获取备注和type
                        zy_medical_record_bean.beizhu = dataListBean.remark
                        // An empty type is stored as -1; otherwise type must parse as an integer,
                        // e.g. "3" becomes 3.
                        if ("" == dataListBean.type) {
                            zy_medical_record_bean.type = Integer.parseInt("-1")
                        } else {
                            zy_medical_record_bean.type = Integer.parseInt(dataListBean.type)
                        }

                        Log.w(activity.TAG, "zy_medical_record_bean" + zy_medical_record_bean.toString())
                        // The insert happens only after the id check above, so an entry already
                        // stored is neither updated nor re-inserted.
                        Zy_medical_record_Dao.insertLove(zy_medical_record_bean, activity)
                    }
                } else if (Zy_medical_record_return_Dao.getChongFu(activity, dataListBean.pid, dataListBean.id)) {
                    // Follow-up rows carry the pid that links them to a parent record and keep the
                    // remote id in yuanc_id.
                    val zy_medical_record_return_bean = Zy_medical_record_return_Bean()

                    zy_medical_record_return_bean.health_analysis = dataListBean.health_analysis
                    zy_medical_record_return_bean.health_guid = dataListBean.health_guid
                    zy_medical_record_return_bean.health_tip = dataListBean.health_tip
                    zy_medical_record_return_bean.pid = dataListBean.pid
                    zy_medical_record_return_bean.pic = dataListBean.pic
                    zy_medical_record_return_bean.fzjl = dataListBean.fzjl
                    zy_medical_record_return_bean.sign = sign
                    zy_medical_record_return_bean.yuanc_id = dataListBean.id
                    zy_medical_record_return_bean.symptom = dataListBean.symptom
                    zy_medical_record_return_bean.chinese_therapy = dataListBean.chinese_therapy
                    zy_medical_record_return_bean.medicine = dataListBean.medicine
                    zy_medical_record_return_bean.assist_check = dataListBean.assist_check
                    zy_medical_record_return_bean.chinese_medicine_diagnosis = dataListBean.chinese_medicine_diagnosis
                    zy_medical_record_return_bean.chinese_medicine_syndrome = dataListBean.chinese_medicine_syndrome
                    zy_medical_record_return_bean.department = dataListBean.department
                    zy_medical_record_return_bean.doctor_hx_account = dataListBean.doctor_hx_account
                    zy_medical_record_return_bean.main_party = dataListBean.main_party
                    zy_medical_record_return_bean.physical_check = dataListBean.physical_check
                    zy_medical_record_return_bean.pharmacy = dataListBean.pharmacy
                    zy_medical_record_return_bean.upload_time = dataListBean.upload_time
                    zy_medical_record_return_bean.treatment_method = dataListBean.treatment_method
                    zy_medical_record_return_bean.western_medicine_diagnosis = dataListBean.western_medicine_diagnosis
                    zy_medical_record_return_bean.western_medicine_treatment = dataListBean.western_medicine_treatment
                    zy_medical_record_return_bean.registration_fee = dataListBean.registration_fee
                    zy_medical_record_return_bean.inspection_fee = dataListBean.inspection_fee
                    zy_medical_record_return_bean.other_fee = dataListBean.other_fee
                    zy_medical_record_return_bean.treatment_fee = dataListBean.treatment_fee
                    zy_medical_record_return_bean.medicine_fee = dataListBean.medicine_fee
                    zy_medical_record_return_bean.is_qq = dataListBean.is_qq
                    zy_medical_record_return_bean.is_new_zy = "1"
                    zy_medical_record_return_bean.tel = dataListBean.tel
                    zy_medical_record_return_bean.jzyy = dataListBean.jzyy
                    zy_medical_record_return_bean.app_bh = dataListBean.app_bh
                    zy_medical_record_return_bean.app_pbh = dataListBean.app_pbh
                    // In follow-up rows now_disease_history is filled from fzjl, so both fields
                    // hold the same text.
                    zy_medical_record_return_bean.now_disease_history = dataListBean.fzjl
                    //是否有病历
                    zy_medical_record_return_bean.is_complete = dataListBean.is_complete
                    //获取备注
                    zy_medical_record_return_bean.beizhu = dataListBean.remark
                    // fuZhen is fixed to "2" on every follow-up row, while main rows leave it
                    // unset here.
                    zy_medical_record_return_bean.fuZhen = "2"

                    // The same rule as for main rows applies: an empty type becomes -1.
                    if (dataListBean.type == "") {
                        zy_medical_record_return_bean.type = Integer.parseInt("-1")
                    } else {
                        zy_medical_record_return_bean.type = Integer.parseInt(dataListBean.type)
                    }

                    Log.w(activity.TAG, "----zy_medical" + zy_medical_record_return_bean.toString())
                    Zy_medical_record_return_Dao.insertLove(zy_medical_record_return_bean, activity)
                }
            }
            // This runs after every entry is processed; image downloads queued earlier may still
            // be pending.
            activity.runOnUiThread { finishDownload() }
        }).start()
    }

    /**
     * Advances activity.byjy, dismisses mPopup when it reaches 4, and posts RefreshDangAnEvent and
     * RefreshDownLoadZxyEvent on each call, whether or not any row was inserted.
     */
    private fun finishDownload() {
        val activity = outer.activity
        activity.byjy = activity.byjy + 1  //中医
        if (activity.byjy == 4) {
            activity.mPopup?.dismiss()
        }
        // This check uses >= 4, so a popup still showing after the counter has passed 4 is also
        // dismissed.
        if (activity.byjy >= 4 && activity.mPopup?.isShowing == true) {
            activity.mPopup?.dismiss()
        }
        EventBus.getDefault().post(RefreshDangAnEvent())
        EventBus.getDefault().post(RefreshDownLoadZxyEvent())

    }
}
