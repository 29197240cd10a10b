/*
 * Binds each GroupMember to an item_group_apply row. Every member gets avatar, name, sex, age and
 * address. Position, level, unit, department and good-at are filled only when the item is a
 * DoctorGroupMember. Click listeners for the agree and refuse buttons are registered per holder,
 * and the adapter itself does nothing further with those clicks.
 */
package com.elrivia.ui.consulting.im.view.group.applylist

import android.content.Context
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.adapter.SimpleRecyclerAdapter
import com.elrivia.base.better.kotlin.helper.ifNullOrEmpty
import com.elrivia.base.better.kotlin.helper.isNullOrEmpty
import com.elrivia.base.better.kotlin.helper.setGone
import com.elrivia.base.better.kotlin.helper.setImageModel
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.setVisible
import com.elrivia.base.better.kotlin.helper.urlImageModel
import com.elrivia.ui.R
import com.elrivia.ui.consulting.im.view.group.DoctorGroupMember
import com.elrivia.ui.consulting.im.view.group.GroupMember
import kotlinx.android.synthetic.main.item_group_apply.view.*

/**
 * 副标题： 群申请列表adapter
 *
 * @param context 上下文
 *
 */
class GroupApplyListAdapter(context: Context) : SimpleRecyclerAdapter<GroupMember>(context, R.layout.item_group_apply) {

    override fun onViewHolderCreated(holder: ItemViewHolder) {
        // Registered when the holder is created rather than in onBindViewHolder, so rebinding a
        // recycled row does not set them again.
        holder.addOnClickListener(R.id.agree, R.id.refuse)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, item: GroupMember, payloads: List<Any>) {
        holder.itemView.run {
            avatar.setImageModel(item.headImage.urlImageModel(R.drawable.user_photo_placeholder))
            name.setString(item.realname)
            // An empty or null sex falls back to 未知, so "" binds as 性别：未知; age works the same way.
            sex.setString("性别：" + item.sex.ifNullOrEmpty { "未知" })
            age.setString("年龄：" + item.ageDesc.ifNullOrEmpty { "未知" })
            address.setString("地址：" + item.address)
            if (item is DoctorGroupMember) {
                position.setString(item.getPositionName())
                // Visibility is read back from the view after setString, so it follows whatever
                // getPositionName returned.
                position.setVisible(!position.isNullOrEmpty())
                level.setString(item.getLevelName())
                level.setVisible(!level.isNullOrEmpty())
                unit.setString(item.dwname)
                unit.setGone(unit.isNullOrEmpty())
                department.setString(item.department)
                department.setGone(department.isNullOrEmpty())
                good_at.setString("擅长：" + item.goodAt)
                // Checks goodAt rather than the view, because the view always holds the 擅长： prefix
                // and would never be empty.
                good_at.setGone(item.goodAt.isNullOrEmpty())
            } else {
                // Rows are recycled, so a row last bound to a doctor must have these fields hidden
                // again.
                position.setVisible(false)
                level.setVisible(false)
                unit.setGone(true)
                department.setGone(true)
                good_at.setGone(true)
            }
        }
    }
}
