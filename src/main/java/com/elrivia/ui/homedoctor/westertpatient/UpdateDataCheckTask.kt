/*
 * Decides the next step when data is requested. With no local category rows it offers a download
 * dialog. If the stored template version is behind isUpdate it asks the activity for an update
 * dialog. Otherwise it fetches data when category query "2" is empty, or calls goToJiBing for num
 * 1 and goToZhengZhuang for num 2.
 */
package com.elrivia.ui.homedoctor.westertpatient

import android.util.Log

import com.elrivia.ui.R
import com.elrivia.ui.account.CommonDialogssss

import dao.XConfigDao
import dao.Xy_medical_record_category_Dao

internal class UpdateDataCheckTask(val activity: NewAddDiseaseRecordActivity, val isUpdate: String, val num: Int) : Runnable {
    override fun run() {
        if (Xy_medical_record_category_Dao.queryLoveCount(activity) <= 0) {
            val dialog = CommonDialogssss(activity.context, R.style.dialog)
            dialog.setContent("您还未下载临床疾病和临床症状智能诊疗数据库")
            dialog.setLeftBtnText("取消")
            dialog.setRightBtnText("下载")
            dialog.setListener(UpdateDataDialogListener(this))
            dialog.show()
        } else {
            /*更新模板数据*/
            val a = XConfigDao.getInstance().templateVersionXy
            // isUpdate must hold an integer string; otherwise Integer.valueOf throws
            // NumberFormatException.
            val b = Integer.valueOf(isUpdate)!!

            Log.i("wlb", "a,b ---> $a , $b")

            // For example, stored version 3 with isUpdate "5" gives 3 < 5, so the update dialog
            // appears; with "3" it falls through to the local query.
            if (a < b) {
                activity.showUpdateDataDialog(num, isUpdate)
            } else {
                val query = Xy_medical_record_category_Dao.queryLove2(activity.context, "2")
                if (query.size == 0) {
                    activity.getData(false)
                } else {
                    // Any num other than 1 or 2 leaves this branch without doing anything.
                    if (1 == num) {
                        activity.goToJiBing()
                    } else if (2 == num) {
                        activity.goToZhengZhuang()
                    }
                }
            }
        }
    }

}
