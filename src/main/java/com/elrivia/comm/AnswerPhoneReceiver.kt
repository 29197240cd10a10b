/*
 * Shows a caller alert for patients who phone in. On each phone-state broadcast it reads the
 * current call state. While ringing, it looks up the incoming number with a form POST; if the
 * phone is still ringing when the reply comes back, it shows an alert naming the patient and
 * stores the record. When the call is answered, it dismisses the alert and opens the detail screen
 * for the stored record. On hang-up it dismisses the alert and clears the record, so the ringing
 * broadcast must come before the off-hook one for the detail screen to open.
 */
package com.elrivia.comm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import com.elrivia.base.better.kotlin.NiceOkFaker
import com.elrivia.base.better.kotlin.RequestPairs
import com.elrivia.database.UserManager
import com.elrivia.service.AlertDialogService
import com.elrivia.ui.homedoctor.newpatientfile.PatientDetailActivity
import com.elrivia.utils.JsonUtils
import dao.RecordFileBean

class AnswerPhoneReceiver : BroadcastReceiver() {

    companion object {
        /**
         * Kept in the companion so the record found while ringing is still there when the later
         * off-hook broadcast arrives. Null means no patient matched the current call.
         */
        private var currentFile: RecordFileBean? = null
    }

    override fun onReceive(context: Context, intent: Intent?) {
        //只处理电话状态变化
        if (TelephonyManager.ACTION_PHONE_STATE_CHANGED != intent?.action) {
            return
        }
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Reads the live state from the manager rather than from an intent extra.
        when (telephonyManager.callState) {
            //响铃
            TelephonyManager.CALL_STATE_RINGING -> {
                // Clears any record left from an earlier call, so a lookup that finds nothing
                // cannot lead to another patient's screen.
                currentFile = null
                getRecordFile(intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)) {
                    // The reply is asynchronous. If the call was answered or ended in the
                    // meantime, no alert is shown and nothing is stored.
                    if (telephonyManager.callState != TelephonyManager.CALL_STATE_RINGING) return@getRecordFile
                    AlertDialogService.show(context, "医师宝提醒您", "患者：${it.patient_name}(${it.mobile})来电")
                    // Stored only after the alert is shown, so the detail screen opens only for a
                    // patient the user was told about.
                    currentFile = it
                }
            }
            //接听
            TelephonyManager.CALL_STATE_OFFHOOK -> {
                AlertDialogService.dismiss(context)
                currentFile?.let {
                    // If the lookup had not returned before the answer, nothing opens.
                    PatientDetailActivity.start(context, 1, it)
                }
                // Cleared so that a later off-hook state with no ringing before it does not reopen
                // this patient.
                currentFile = null
            }
            //挂断
            TelephonyManager.CALL_STATE_IDLE -> {
                AlertDialogService.dismiss(context)
                currentFile = null
            }
        }
    }

    private fun getRecordFile(phone: String?, recordFile: ((RecordFileBean) -> Unit)) {
        // With a null or blank number no request is sent and the callback never runs.
        if (phone.isNullOrBlank()) return
        // Searches by keyword with page 1 and page size 1, so at most the first matching record
        // comes back.
        NiceOkFaker.post("https://www.records-host.example/api/archives.php")
                .formParameters(mapOf(
                        "action" to "operation_fils",
                        "type" to "sel",
                        "data" to RequestPairs().apply {
                            "ysb_username" - UserManager.getUsername()
                            "keywords" - phone
                            "page" - 1
                            "pagesize" - 1
                        }))
                .mapJsonResponse {
                    // first() throws on an empty list instead of returning null, so a number with
                    // no match yields no record.
                    JsonUtils.fromJson<List<RecordFileBean>>(it["data"], JsonUtils.getListType(RecordFileBean::class.java)).first()
                }
                .onSuccess {
                    recordFile(it)
                }
                .request()
    }

}
