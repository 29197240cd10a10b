/*
 * Binds each Doctor to an item_doctor row: avatar, name, age, title, workplace, descriptions and
 * five action buttons. The buttons' click listeners are registered once, when the holder is
 * created, so binding only sets content. Each optional field explicitly shows or hides its view on
 * every bind, because a recycled row keeps the state the previous doctor left.
 */
package com.elrivia.ui.famousdoctor

import android.content.Context
import android.widget.TextView
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.adapter.SimpleRecyclerAdapter
import com.elrivia.base.better.kotlin.adapter.anim.ScaleInAnimation
import com.elrivia.base.better.kotlin.helper.isNullOrEmpty
import com.elrivia.base.better.kotlin.helper.opt
import com.elrivia.base.better.kotlin.helper.setGone
import com.elrivia.base.better.kotlin.helper.setImageModel
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.setVisible
import com.elrivia.base.better.kotlin.helper.urlImageModel
import com.elrivia.ui.R
import com.elrivia.ui.selectdisease.bean.Doctor
import com.elrivia.utils.AppGlobal
import com.elrivia.utils.TimeUtils
import com.hyphenate.easeui.utils.CircleImageView

class DoctorsAdapter(context: Context) : SimpleRecyclerAdapter<Doctor>(context, R.layout.item_doctor, ScaleInAnimation(0.9f, 0.6f)) {

    /**
     * Registering the listeners here rather than in onBindViewHolder means rebinding never adds
     * them again to the same views.
     */
    override fun onViewHolderCreated(holder: ItemViewHolder) {
        holder.itemView.let { v ->
            holder.addOnClickListener(
                    v.findViewById<TextView>(R.id.btn_doctor_online),
                    v.findViewById<TextView>(R.id.btn_diagnosis_case),
                    v.findViewById<TextView>(R.id.btn_wechat),
                    v.findViewById<TextView>(R.id.btn_qq),
                    v.findViewById<TextView>(R.id.btn_phone)
            )
        }

    }

    override fun onBindViewHolder(holder: ItemViewHolder, item: Doctor, payloads: List<Any>) {
        holder.itemView.let { v ->
            v.findViewById<CircleImageView>(R.id.doctor_avatar_image).setImageModel(item.headUrl.urlImageModel((item.sex == "男").opt(R.drawable.ico_man, R.drawable.ico_woman)))
            v.findViewById<TextView>(R.id.doctor_name_text) setString item.realname
            v.findViewById<TextView>(R.id.doctor_sex_text) setString item.sex
            // A null or blank birthday hides the age. The else branch must make the age visible
            // again, since a recycled row may have hidden it.
            if (item.birthday.isNullOrBlank())
                v.findViewById<TextView>(R.id.doctor_age_text).setGone(true)
            else {
                v.findViewById<TextView>(R.id.doctor_age_text).setVisible(true)
                v.findViewById<TextView>(R.id.doctor_age_text) setString TimeUtils.getAgeDescription(item.birthday)
            }
            v.findViewById<TextView>(R.id.doctor_position_text) setString AppGlobal.getDoctorPosition(item.position)
            // Unit and department are joined by two spaces. A null department leaves the unit
            // followed by the spaces.
            v.findViewById<TextView>(R.id.doctor_work_unit_text) setString "${item.unit}  ${item.department ?: ""}"
            v.findViewById<TextView>(R.id.doctor_good_at_text).text = item.adeptDesc
            v.findViewById<TextView>(R.id.doctor_price_info_text).text = item.priceDesc
            // The price line is hidden when the text just assigned from priceDesc leaves the view
            // empty.
            v.findViewById<TextView>(R.id.doctor_price_info_text).setGone(v.findViewById<TextView>(R.id.doctor_price_info_text).isNullOrEmpty())
            // The let block ends in an assignment and returns Unit, so the elvis branch runs only
            // when consultationTimeDesc is null. An empty string is still shown.
            item.consultationTimeDesc?.let {
                v.findViewById<TextView>(R.id.doctor_other_info_text).setGone(false)
                v.findViewById<TextView>(R.id.doctor_other_info_text).text = it
            } ?: let {
                v.findViewById<TextView>(R.id.doctor_other_info_text).setGone(true)
            }
            // diagnoseTimeDesc follows the same show-or-hide rule.
            item.diagnoseTimeDesc?.let {
                v.findViewById<TextView>(R.id.doctor_time_info_text).setGone(false)
                v.findViewById<TextView>(R.id.doctor_time_info_text).text = it
            } ?: let {
                v.findViewById<TextView>(R.id.doctor_time_info_text).setGone(true)
            }

            // Both buttons need a non-blank username. The case button copies this state, so this
            // line must come first.
            v.findViewById<TextView>(R.id.btn_doctor_online).isEnabled = !item.username.isNullOrBlank()
            v.findViewById<TextView>(R.id.btn_diagnosis_case).isEnabled = v.findViewById<TextView>(R.id.btn_doctor_online).isEnabled
        }
    }
}
