/*
 * Uploads locally changed patient files on the calling thread and reports the result through the
 * fragment on the UI thread. It then reloads the fragment's data after a one-second pause.
 */
package com.elrivia.ui.homedoctor

import android.util.Log
import com.elrivia.comm.DialogHelper
import com.elrivia.comm.LoadingTip
import com.elrivia.database.DbOperator

internal class UploadDataRunnable(
        private val fragment: NewPatientFileFragment
) : Runnable {

    override fun run() {
        val dbOperator = DbOperator.getInstance()
        val data = dbOperator!!.selectPatientFileChangedData()
        var wrongInfo: String? = null
        // Single-element arrays hold the counts that the UI-thread lambda below reads.
        val successCount = intArrayOf(0)
        val totalCount = intArrayOf(0)
        if (data != null && !data.isEmpty()) {
            // Any of these activity-null returns also skips the pause and the getData refresh at
            // the end.
            if (fragment.activity == null) {
                return
            }
            fragment.activity!!.runOnUiThread { LoadingTip.setProgressMessage("正在上传电子病历...") }
            totalCount[0] = data.size
            val resultStr = fragment.uploadPatientFile(data)
            try {
                // The first result entry is the success count, and a non-numeric value leaves it
                // at 0. For example, five rows with "3" report uploadFinish(5, 3, null).
                successCount[0] = Integer.parseInt(resultStr[0])
                Log.e("666successCount111", "" + successCount[0])
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }

            if (fragment.activity == null) {
                return
            }
            fragment.activity!!.runOnUiThread {
                fragment.uploadFinish(totalCount[0], successCount[0], wrongInfo)
                LoadingTip.dismissProgress()
            }
        } else {
            if (fragment.activity == null) {
                return
            }
            fragment.activity!!.runOnUiThread {
                LoadingTip.dismissProgress()
                DialogHelper.showConfirmDialog(fragment.activity, "没有新患者档案可上传！")
            }
        }

        Thread.sleep(1000)
        fragment.getData(false, true)
    }
}
