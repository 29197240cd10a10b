/*
 * Turns a downloaded patient list into rows of the patient_file table. It runs on the UI thread
 * once DownLoadDataRunnable has fetched and checked the response. Gson maps the JSON onto
 * downLoadPatientFileNew. Each entry with a positive id and a non-empty name becomes one
 * ContentValues insert. Every insert that returns a positive row id adds one to the count array
 * shared with the parent, and a toast follows after the whole list has been walked.
 */
package com.elrivia.ui.homedoctor

import android.content.ContentValues
import com.elrivia.bean.downLoadPatientFileNew
import com.elrivia.database.DbOperator
import com.calvono.publicframework.tool.ToastUtil
import com.google.gson.Gson

internal class DownLoadDataResponseRunnable(private val parent: DownLoadDataRunnable, private val response: String) : Runnable {

    override fun run() {
        val gson = Gson()
        val dlpfn = gson.fromJson(response, downLoadPatientFileNew::class.java)
        val dataList = dlpfn.dataList
        val dLsize = dataList.size
        for (i in 0 until dLsize) {
            val dataListBean = dataList[i]
            val create_time = dataListBean.upload_time
            // A missing or non-numeric id is read as 0, so that entry is skipped below.
            val cid = dataListBean.id?.toIntOrNull() ?: 0
            val name = dataListBean.patient_name
            // Example: id "42" with a non-empty name passes, but id "abc" becomes 0 and fails, as
            // does an empty name. A failed entry is skipped and nothing is counted for it.
            if (cid > 0 && name != null && name.length > 0) {
                val values = ContentValues()
                values.clear()
                // _id and _cid start as the same number, but _cid is put again with jkb_patient_id
                // further down, and ContentValues keeps only the last value for a key.
                values.put("_id", cid)
                values.put("_cid", cid)
                values.put("_name", name)
                val sex = dataListBean.sex
                // Optional text fields follow one pattern: a null or empty value is left out of
                // the insert rather than written as an empty string.
                if (sex != null && sex.length > 0) {
                    values.put("_sex", sex)
                }
                val birthday = dataListBean.birthday
                if (birthday != null && birthday.length > 0) {
                    values.put("_birth_day", birthday)
                }
                val fwjztime = dataListBean.fwjztime
                if (fwjztime != null && fwjztime.length > 0) {
                    values.put("_end_day", fwjztime)
                }
                val address = dataListBean.address
                if (address != null && address.length > 0) {
                    values.put("_address", address)
                }
                val mobile = dataListBean.mobile
                if (mobile != null && mobile.length > 0) {
                    values.put("_mobile", mobile)
                }
                val email = dataListBean.email
                if (email != null && email.length > 0) {
                    values.put("_email", email)
                }
                val constitution = dataListBean.constitution
                if (constitution != null && constitution.length > 0) {
                    values.put("_body", constitution)
                }
                val bloodType = dataListBean.blood_type
                if (bloodType != null && bloodType.length > 0) {
                    values.put("_blood_type", bloodType)
                }
                val familyHistory = dataListBean.family_history
                if (familyHistory != null && familyHistory.length > 0) {
                    values.put("_family_hitory", familyHistory)
                }
                val personalHistory = dataListBean.personal_history
                if (personalHistory != null && personalHistory.length > 0) {
                    values.put("_personal_hitory", personalHistory)
                }
                val diseaseHistory = dataListBean.disease_history
                if (diseaseHistory != null && diseaseHistory.length > 0) {
                    values.put("_disease_history", diseaseHistory)
                }
                val marriage = dataListBean.marriage
                // Only the codes "1" and "2" map to a stored marriage label; any other value,
                // including null, leaves _marriage out.
                if (marriage == "1") {
                    values.put("_marriage", "已婚")
                } else if (marriage == "2") {
                    values.put("_marriage", "未婚")
                }
                val contacts = dataListBean.lxr
                if (contacts != null && contacts.length > 0) {
                    values.put("_contacts", contacts)
                }
                val contactsMobile = dataListBean.lxrtel
                if (contactsMobile != null && contactsMobile.length > 0) {
                    values.put("_contacts_mobile", contactsMobile)
                }
                // The value is converted with toString before the check, so this field has no
                // separate null test, unlike the fields around it.
                val idCard = dataListBean.idcard.toString()
                if (idCard.length > 0) {
                    values.put("_id_card", idCard)
                }

                val mynumber = dataListBean.p_number
                if (mynumber != null && mynumber.length>0){
                    values.put("number",mynumber)
                }


                val allergy = dataListBean.drug_allergy_history
                if (allergy != null && allergy.length > 0) {
                    values.put("_allergy", allergy)
                }
                val qq = dataListBean.qq
                if (qq != null && qq.length > 0) {
                    values.put("_qq_number", qq)
                }
                val weixin = dataListBean.weixin
                if (weixin != null && weixin.length > 0) {
                    values.put("_weixin_number", weixin)
                }
                // These last fields are put without an empty check, so whatever the bean holds is
                // written. _isnew and _create_date are set for every row, the latter as the
                // current time in milliseconds.
                values.put("_zhiye", dataListBean.zy)
                values.put("_MyT", dataListBean.t)
                values.put("_jkb_patient_id", dataListBean.jkb_patient_id)
                values.put("_cid", dataListBean.jkb_patient_id)
                values.put("_isnew", "1")
                values.put("_create_date", System.currentTimeMillis().toString())
                // The !! throws if the database singleton is unavailable, which ends the loop for
                // all remaining entries.
                val dbOperator = DbOperator.getInstance()!!
                val `object_id` = dbOperator.insertData("patient_file", values)
                // insertData returns the new row id, and only a positive id counts as a success.
                // parent.count is the array the fragment passed in, so the fragment sees the
                // tally.
                if (`object_id` > 0) {
                    parent.count[0]++
                }

            }
        }

        // The toast is shown after the loop whatever the outcome, even when no entry was inserted.
        ToastUtil.showShort(parent.fragment.activity,"档案病历下载完成")



    }
}
