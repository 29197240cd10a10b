/*
 * Binds each DiagnosisCase into one row showing the doctor's name and info, the creation time, and
 * the latest message. The avatar is loaded from the head value passed through absUrl, with a
 * placeholder drawable. A badge shows the unread count only when that count is above zero.
 */
package com.elrivia.ui.selectdisease.adapter

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.adapter.SimpleRecyclerAdapter
import com.elrivia.base.better.kotlin.helper.setImageModel
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.setVisible
import com.elrivia.base.better.kotlin.helper.urlImageModel
import com.elrivia.ui.R
import com.elrivia.ui.selectdisease.bean.DiagnosisCase
import com.elrivia.utils.absUrl
import com.hyphenate.easeui.utils.CircleImageView

class CaseRecordsAdapter(context: Context)
    : SimpleRecyclerAdapter<DiagnosisCase>(context, R.layout.item_diagnosis_case_record) {
    override fun onBindViewHolder(holder: ItemViewHolder, item: DiagnosisCase, payloads: MutableList<Any>) {
        holder.itemView.run {
            findViewById<AppCompatTextView>(R.id.tv_doctor_name).text = item.getDoctorNameDesc()
            findViewById<AppCompatTextView>(R.id.tv_doctor_info).text = item.getDoctorInfoDesc()
            findViewById<AppCompatTextView>(R.id.tv_date).text = item.getCreateTimeDesc()
            findViewById<CircleImageView>(R.id.iv_doctor_avatar).setImageModel(urlImageModel(absUrl(item.head), R.drawable.user_photo_placeholder))
            findViewById<AppCompatTextView>(R.id.tv_latest_chat).text = item.getContentDesc()
            val unread = item.unread
            // Both branches set the badge's visibility because recycled rows keep the state of
            // earlier items. For example, unread 3 shows "3", while 0 or a negative value hides
            // the dot.
            if (unread>0) {
                findViewById<AppCompatTextView>(R.id.view_remind_dot).setVisible(true)
                findViewById<AppCompatTextView>(R.id.view_remind_dot).setString( unread.toString())
            } else {
                findViewById<AppCompatTextView>(R.id.view_remind_dot).setVisible(false)
            }
        }
    }
}
