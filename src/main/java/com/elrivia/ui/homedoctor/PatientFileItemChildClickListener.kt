/*
 * Handles taps on child views of a patient file list item. The ID icon opens a patient dialog only
 * when the item has a jkb_patient_id. The tv_yuzhan view opens the record screen only after an
 * electronic signature has been saved, and otherwise prompts the user to create one.
 */
package com.elrivia.ui.homedoctor

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.elrivia.bean.PatientFileBean
import com.elrivia.ui.R
import com.elrivia.ui.dianzi.DianZiActivity
import com.elrivia.utils.PreferencesUtil
import com.elrivia.utils.StringUtil

internal class PatientFileItemChildClickListener(
        private val fragment: NewPatientFileFragment
) : BaseQuickAdapter.OnItemChildClickListener {

    override fun onItemChildClick(baseQuickAdapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
        // The cast throws if the adapter holds anything other than PatientFileBean.
        val patientFileBean = baseQuickAdapter.getItem(i) as PatientFileBean
        when (view.id) {
            R.id.iv_jkb_patient_id -> {
                val title = patientFileBean?.jkb_patient_id
                if(title.isNullOrEmpty()){
                    return
                }
                fragment.showPatientDialog(patientFileBean)
            }

            R.id.tv_yuzhan -> {
                // An empty stored value under DianZi_QianZhang blocks adding a record. The
                // dialog's confirm button opens DianZiActivity to enter a signature.
                val signature = PreferencesUtil.get(fragment.activity, "DianZi_QianZhang", "") as String
                if (StringUtil.isEmpty(signature)) {
                    val dialog = AlertDialog.Builder(fragment.activity)
                    dialog.setTitle("提示")
                    dialog.setMessage("您还未录入电子签名，请录入电子签名后再添加病历")
                    dialog.setPositiveButton("确定") { dialog, which ->
                        val intent = Intent(fragment.activity, DianZiActivity::class.java)
                        fragment.startActivity(intent)
                    }
                    dialog.setNegativeButton("取消") { dialog, which ->
                        dialog.dismiss()
                    }
                    dialog.show()
                } else {
                    // This implicit intent is resolved by action my_action1 and category
                    // my_category1, limited to this app's package, and the tapped bean travels as
                    // the "bean" extra.
                    val intent = Intent()
                    intent.action = "my_action1"
                    intent.addCategory("my_category1")
                    intent.setPackage(view.context.packageName)
                    intent.putExtra("bean", patientFileBean)
                    fragment.startActivity(intent)
                }

            }
        }
    }
}
