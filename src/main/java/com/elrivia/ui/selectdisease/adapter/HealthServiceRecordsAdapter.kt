/*
 * Shows health service records as a list using one row layout, with a scale-in animation. Each row
 * is bound from a ServiceRecord. Tapping a row opens HealthServiceDetailActivity and passes that
 * record's id.
 */
package com.elrivia.ui.selectdisease.adapter

import android.content.Context
import android.content.Intent
import android.widget.TextView

import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.adapter.SimpleRecyclerAdapter
import com.elrivia.base.better.kotlin.adapter.anim.ScaleInAnimation
import com.elrivia.base.better.kotlin.helper.setImageModel
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.setVisible
import com.elrivia.base.better.kotlin.helper.toBundle
import com.elrivia.base.better.kotlin.helper.urlImageModel
import com.elrivia.ui.R
import com.elrivia.ui.homedoctor.diagnosiscase.Utils
import com.elrivia.ui.selectdisease.activity.HealthServiceDetailActivity
import com.elrivia.ui.selectdisease.bean.ServiceRecord
import com.elrivia.utils.absUrl
import com.hyphenate.easeui.utils.CircleImageView

class HealthServiceRecordsAdapter(context: Context) :
    SimpleRecyclerAdapter<ServiceRecord>(
        context, R.layout.item_health_service_record,
        ScaleInAnimation(),
        true
    ) {

    override fun onBindViewHolder(
        holder: ItemViewHolder,
        item: ServiceRecord,
        payloads: List<Any>
    ) {
        val itemView = holder.itemView
        // The head URL goes through absUrl. ico_woman is given to urlImageModel when sex equals
        // "女", and ico_man otherwise.
        itemView.findViewById<CircleImageView>(R.id.img_photo)
            .setImageModel(absUrl(item.head).urlImageModel(
                if (item.sex == "女") R.drawable.ico_woman else R.drawable.ico_man
            ))
        // The unread badge is shown only when the unread count is above zero.
        itemView.findViewById<TextView>(R.id.right_tip)
            .setVisible(item.unread > 0)
        itemView.findViewById<TextView>(R.id.name)
            .setString(item.name)
        // addtime is multiplied by 1000 before formatting, so a value of 1 becomes 1000.
        itemView.findViewById<TextView>(R.id.time)
            .setString(Utils.formatDate(item.addtime * 1000))
        itemView.findViewById<TextView>(R.id.des)
            .setString(item.servicedemand)
        // Province and city are joined with a hyphen, giving "A-B" for province A and city B.
        itemView.findViewById<TextView>(R.id.adrStr)
            .setString("${item.province}-${item.city}")
        itemView.findViewById<TextView>(R.id.department)
            .setString(item.department)
    }

    override fun onItemClick(holder: ItemViewHolder): Boolean {
        // The clicked record is looked up by the holder's layoutPosition.
        val id = this[holder.layoutPosition].id
        val intent = Intent(context, HealthServiceDetailActivity::class.java)
        // The record id is passed under the "id" key.
        intent.putExtras(arrayOf("id" to id).toBundle())
        context.startActivity(intent)
        return true
    }
}
