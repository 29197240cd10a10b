/*
 * Fills the member info layout from a UnitMember, setting the avatar, name, summary line and
 * highlighted health line. When the member is null, no view work happens and the call returns
 * null; otherwise it returns Unit.
 */
package com.elrivia.ui.homedoctor.bean

import android.graphics.Color
import android.support.v7.widget.AppCompatTextView
import android.view.View
import com.elrivia.base.better.kotlin.helper.backgroundColor
import com.elrivia.base.better.kotlin.helper.setImageModel
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.urlImageModel
import com.elrivia.ui.R
import com.hyphenate.easeui.utils.CircleImageView

fun UnitMember?.bindTo(view: View): Unit? = this?.let {
    when (view.id) {
        // The member view (item_unit_member included as member_info_view). Any other id throws.
        R.id.member_info_view -> {
            // The background is set to white on every bind.
            view.backgroundColor = Color.WHITE
            // The avatar loads from head, with user_photo_placeholder passed as the placeholder.
            view.findViewById<CircleImageView>(R.id.member_avatar)
                .setImageModel(it.head.urlImageModel(R.drawable.user_photo_placeholder))

            view.findViewById<AppCompatTextView>(R.id.member_name).setString(it.realname)

            view.findViewById<AppCompatTextView>(R.id.member_base_info)
                .setString(it.baseInfo)

            view.findViewById<AppCompatTextView>(R.id.member_health_status).run {
                // healthStatusDesc is a CharSequence that carries the coloured label, so it is
                // assigned to text directly rather than through setString.
                text = it.healthStatusDesc
            }
        }
        else -> {
            throw IllegalStateException("can not bind unit member to this view: ${view.id}")
        }
    }
}
