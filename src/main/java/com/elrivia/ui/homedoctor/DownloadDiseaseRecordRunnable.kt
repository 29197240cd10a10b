/*
 * Downloads a doctor's medical records from the server, checks that the reply is JSON, then on the
 * UI thread parses it into fragment.listBeen and stores each record in the local database. A
 * record whose pid is "0" becomes a Zy_medical_record_Bean row, and any other becomes a
 * Zy_medical_record_return_Bean row. The pictures of each record are saved under generated names.
 * Those names build up in the fragment's img_pith2 string, which is copied into the row and then
 * cleared. The fragment's listBeen and img_pith2 are the state shared with the rest of the screen.
 */
package com.elrivia.ui.homedoctor

import android.util.Log
import com.elrivia.bean.ZYDisseaseRecordBean
import com.elrivia.comm.FileHelper
import com.elrivia.ui.SystemUpdate
import com.elrivia.utils.ImageDownLoad
import com.elrivia.utils.StringUtil
import com.elrivia.utils.logutils.LogUtils
import com.elrivia.utils.network.MyHttpClient
import com.elrivia.utils.popwindow.DownloadPopWindow
import com.google.gson.Gson
import dao.Zy_medical_record_Bean
import dao.Zy_medical_record_Dao
import dao.Zy_medical_record_return_Bean
import dao.Zy_medical_record_return_Dao
import org.apache.http.NameValuePair
import org.apache.http.message.BasicNameValuePair
import org.json.JSONObject

internal class DownloadDiseaseRecordRunnable(
        private val fragment: NewPatientFileFragment,
        private val builder: StringBuilder
) : Runnable {

    override fun run() {
        val params = ArrayList<NameValuePair>()
        params.add(BasicNameValuePair("action", "zy_medical_record"))
        // The URL comes from builder, read once here, and the only form field sent is
        // action=zy_medical_record.
        val response = MyHttpClient().posts(params, builder.toString(), DownloadPopWindow.context)
        LogUtils.e("response===$response")
        // A reply that is not a JSON object throws in the check below and lands in the outer
        // catch, so nothing is parsed or stored. That catch does not cover the Runnable below,
        // which runs later on the UI thread.
        try {
            //校验返回内容是否为JSON
            JSONObject(response)

            // If the fragment is no longer attached, activity is null and the downloaded result is
            // dropped without any message.
            val ac = fragment.activity
            ac?.runOnUiThread(Runnable {
                try {
                    val gson = Gson()
                    val bean = gson.fromJson(response, ZYDisseaseRecordBean::class.java)

                    // If parsing throws, listBeen keeps whatever value it already had, and
                    // nothing is stored.
                    fragment.listBeen = bean!!.dataList
                } catch (e: Exception) {
                    // Both a Gson failure and a null bean from the !! above end here, and the
                    // runnable stops before the loop.
                    e.printStackTrace()
                    return@Runnable
                }


                // A reply without dataList leaves listBeen null, so no record is saved.
                if (fragment.listBeen == null) return@Runnable

                val size = fragment.listBeen!!.size

                for (i in 0 until size) {
                    val bean1 = Zy_medical_record_Bean()

                    //下载图片
                    val recordBean = fragment.listBeen!![i]
                    val pic = recordBean.pic
                    if (!StringUtil.isEmpty(pic)) {
                        // The pattern matches a literal comma, and dropLastWhile removes empty
                        // trailing pieces, so "a.jpg,b.jpg," yields two URLs, not three.
                        val picArray = pic!!.split("\\,".toRegex()).dropLastWhile { it.isEmpty() }.toMutableList()

                        for (img in picArray) {
                            val load = ImageDownLoad(fragment.activity)
                            // Each picture gets a new name made of the DoctorImg prefix, ten
                            // random characters and .jpg. The URL itself is used only as the
                            // download source.
                            val img_name = SystemUpdate.DoctorImg + FileHelper.getRandomString(10) + ".jpg"
                            // Names gather with a comma after each one, so two pictures give
                            // "<name1>,<name2>,".
                            if (StringUtil.isEmpty(fragment.img_pith2)) {
                                fragment.img_pith2 = img_name + ","
                            } else {
                                fragment.img_pith2 = fragment.img_pith2 + img_name + ","
                            }

                            // savePicture receives the generated local name and the source URL
                            // img.
                            load.savePicture(img_name, img)
                        }

                    }
                    // Only the exact string "0" takes this branch. Any other pid, null included,
                    // is stored as a return-visit record.
                    if (("0" == recordBean.pid)) {
                        //若pid=0,表示是原始数据
                        bean1.patient_id = recordBean.cid.toLong()
                        // The picture names gathered above move into this row and img_pith2 is
                        // cleared, so the next record's pictures are not mixed in.
                        bean1.pic = fragment.img_pith2
                        fragment.img_pith2 = ""
                        bean1.health_analysis = recordBean.health_analysis
                        bean1.health_guid = recordBean.health_guid
                        bean1.health_tip = recordBean.health_tip
                        // The server id becomes the local row id here. The return-visit branch
                        // sets no id.
                        bean1.id = recordBean.id.toLong()
                        bean1.sign = recordBean.sign
                        bean1.yuanc_id = recordBean.patient_id
                        bean1.symptom = recordBean.symptom
                        bean1.chinese_therapy = recordBean.chinese_therapy
                        bean1.medicine = recordBean.medicine
                        bean1.assist_check = recordBean.assist_check
                        bean1.chinese_medicine_diagnosis = recordBean.chinese_medicine_diagnosis
                        bean1.chinese_medicine_syndrome = recordBean.chinese_medicine_syndrome
                        bean1.department = recordBean.department
                        bean1.doctor_hx_account = recordBean.doctor_hx_account
                        bean1.main_party = recordBean.main_party
                        bean1.main_suit = recordBean.main_suit
                        bean1.now_disease_history = recordBean.now_disease_history
                        bean1.past_history = recordBean.past_history
                        bean1.physical_check = recordBean.physical_check
                        bean1.pharmacy = recordBean.pharmacy
                        bean1.upload_time = recordBean.upload_time
                        bean1.patient_id = recordBean.patient_id.toLong()
                        bean1.treatment_method = recordBean.treatment_method
                        bean1.western_medicine_diagnosis = recordBean.western_medicine_diagnosis
                        bean1.western_medicine_treatment = recordBean.western_medicine_treatment
                        bean1.registration_fee = recordBean.registration_fee
                        bean1.inspection_fee = recordBean.inspection_fee
                        bean1.other_fee = recordBean.other_fee
                        bean1.treatment_fee = recordBean.treatment_fee
                        bean1.medicine_fee = recordBean.medicine_fee
                        // The server's remark field is stored in the beizhu column.
                        bean1.beizhu = recordBean.remark

                        //存入本地
                        Zy_medical_record_Dao.insertLove(bean1, fragment.activity)
                    } else {
                        //若pid!=0,表示是复诊记录
                        val bean2 = Zy_medical_record_return_Bean()

                        // Unlike the original branch, this row also keeps pid and fzjl, and sets
                        // no id, main_suit, now_disease_history or past_history.
                        bean2.patient_id = recordBean.cid.toLong()
                        bean2.health_analysis = recordBean.health_analysis
                        bean2.health_guid = recordBean.health_guid
                        bean2.health_tip = recordBean.health_tip
                        bean2.pid = recordBean.pid
                        // This uses the same hand-off of picture names as the original branch:
                        // copied here, cleared two lines below.
                        bean2.pic = fragment.img_pith2
                        bean2.fzjl = recordBean.fzjl
                        fragment.img_pith2 = ""
                        bean2.sign = recordBean.sign
                        bean2.yuanc_id = recordBean.patient_id
                        bean2.symptom = recordBean.symptom
                        bean2.chinese_therapy = recordBean.chinese_therapy
                        bean2.medicine = recordBean.medicine
                        bean2.assist_check = recordBean.assist_check
                        bean2.chinese_medicine_diagnosis = recordBean.chinese_medicine_diagnosis
                        bean2.chinese_medicine_syndrome = recordBean.chinese_medicine_syndrome
                        bean2.department = recordBean.department
                        bean2.doctor_hx_account = recordBean.doctor_hx_account
                        bean2.main_party = recordBean.main_party
                        bean2.physical_check = recordBean.physical_check
                        bean2.pharmacy = recordBean.pharmacy
                        bean2.upload_time = recordBean.upload_time
                        bean2.treatment_method = recordBean.treatment_method
                        bean2.western_medicine_diagnosis = recordBean.western_medicine_diagnosis
                        bean2.western_medicine_treatment = recordBean.western_medicine_treatment
                        bean2.registration_fee = recordBean.registration_fee
                        bean2.inspection_fee = recordBean.inspection_fee
                        bean2.other_fee = recordBean.other_fee
                        bean2.treatment_fee = recordBean.treatment_fee
                        bean2.medicine_fee = recordBean.medicine_fee
                        bean2.beizhu = recordBean.remark

                        //存入本地
                        Zy_medical_record_return_Dao.insertLove(bean2, fragment.activity)
                    }

                }
            })
        } catch (e: Exception) {
            // This is reached when the post fails or the reply is not JSON, and the error is only
            // logged.
            e.printStackTrace()
            Log.e("aaaaaaaaaaaaaaa===", "" + e.toString())
        }

    }
}
