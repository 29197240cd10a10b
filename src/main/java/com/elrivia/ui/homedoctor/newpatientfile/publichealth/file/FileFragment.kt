/*
 * Shows a list of UnitMember rows on top of ListFragment, with UnitMembersModel supplying and
 * changing the data. Each row shows the member's avatar, name, base info and health status.
 * Buttons in the row open chat, WeChat, QQ or the dialer, edit or delete the member, or open
 * health management. Editing and adding both go through AddUnitMemberActivity. The list reloads
 * whenever "update_member_list" is posted on the event bus, and a single row is refreshed when a
 * UnitMember is posted on "update_member_list_item".
 */
package com.elrivia.ui.homedoctor.newpatientfile.publichealth.file

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.elrivia.base.better.kotlin.adapter.CommonRecyclerAdapter
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.dialogs.alert
import com.elrivia.base.better.kotlin.event.bus.simpleLiveBus
import com.elrivia.base.better.kotlin.helper.largeExtraOf
import com.elrivia.base.better.kotlin.helper.setImageModel
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.setVisible
import com.elrivia.base.better.kotlin.helper.toBundle
import com.elrivia.base.better.kotlin.helper.urlImageModel
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.database.UserManager
import com.elrivia.ui.R
import com.elrivia.ui.dialog.HealthManagerDialog
import com.elrivia.ui.homedoctor.bean.UnitMember
import com.elrivia.ui.homedoctor.newpatientfile.publichealth.addunitmember.AddUnitMemberActivity
import com.elrivia.utils.AppGlobal
import com.hhh.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.item_health_guide.view.*

class FileFragment : ListFragment<UnitMember, UnitMembersModel>() {
    override val itemResource: Int = R.layout.item_health_guide
    override val viewModel: UnitMembersModel by viewModels()

    override val emptyTipText: CharSequence
        get() = "未添加成员~"

    // Listeners are set up once per holder; onItemChildClick then tells the buttons apart by
    // comparing view identity.
    override fun onBindItemEvent(holder: ItemViewHolder) {
        with(holder.itemView) {
            holder.addOnClickListener(
                member_health_manager,
                member_online,
                member_wechat,
                member_qq,
                member_mobile,
                member_modify,
                member_delete
            )
        }
    }

    override fun onBindItemView(holder: ItemViewHolder, item: UnitMember, payloads: List<Any>) {
        with(holder.itemView) {
            member_avatar.setImageModel(urlImageModel(item.head, R.drawable.user_photo_placeholder))
            member_name.setString(item.realname)
            member_base_info.setString(item.baseInfo)

            member_health_status.text = item.healthStatusDesc

            // The chat button is disabled when the member has no chat account or is the logged-in
            // user. For example, a blank account or a matching username both give isEnabled =
            // false.
            member_online.isEnabled = !(item.memberEaseMobAccount.isNullOrBlank() || item.memberUserName == UserManager.username)
            // The health-manager button is enabled and disabled by the same rule as chat.
            member_health_manager.isEnabled = member_online.isEnabled

            member_health_manager.setVisible(true) // todo 待完善是否可以查看健康管理
        }
    }

    override fun onItemChildClick(adapter: CommonRecyclerAdapter<UnitMember>, holder: ItemViewHolder, view: View) {
        // The item is read by layoutPosition at click time, so it matches the row's current
        // position rather than whatever was bound earlier.
        val item = adapter[holder.layoutPosition]
        holder.itemView.apply {
            when (view) {
                member_online -> {
                    // A member with no chat account triggers nothing.
                    item.memberEaseMobAccount?.let {
                        viewModel.chatWith(it)
                    }
                }
                member_wechat -> AppGlobal.openWeChat(context)
                member_qq -> AppGlobal.openQQ(context, item.qq)
                member_mobile -> AppGlobal.openDial(context, item.mobile)
                member_modify -> {
                    startActivity(Intent(this@FileFragment.context, AddUnitMemberActivity::class.java).apply {
                        // Sending the member under "editable" makes AddUnitMemberActivity pass it
                        // on to its fragment, which opens the form in edit mode.
                        putExtras(arrayOf("editable" to item.largeExtraOf()).toBundle())
                    })
                }
                member_delete -> {
                    // The member is deleted only after the user confirms. Its id is converted to a
                    // string before it goes to the model.
                    requireActivity().alert(0, "删除", "是否确认删除此成员？") {
                        positiveButton(android.R.string.yes) {
                            viewModel.delete(item.id.toString())
                        }
                        negativeButton(android.R.string.no, null)
                    }
                }
                member_health_manager -> {
                    // If diseases is null or empty, the click does nothing.
                    item.diseases?.takeIf { it.isNotEmpty() }?.let { diseases ->
                        if (diseases.size == 1)
                            HealthManagerDialog(context, context.resources.getTextArray(R.array.health_manager_tabs)).apply {
                                bind(diseases.first().getHealthManageContent())
                                onSubmit("保存并发送") {
                                    // The analysis, guide and tip the user edited replace those
                                    // fields on a copy of the single disease, and that copy is
                                    // then sent for this member.
                                    this@FileFragment.viewModel.sendSingleHealthManager(item, diseases.first().copy(_healthAnalysis = it.healthAnalysis, _healthGuide = it.healthGuide, _healthTip = it.healthTip))
                                    true
                                }
                                show()
                            }
                        else startActivity(Intent(this@FileFragment.context, PersonalHealthManagerActivity::class.java).apply {
                            putExtras(arrayOf("item" to item.largeExtraOf()).toBundle())
                        })
                    }
                }
            }
        }
    }

    // The empty-state button opens AddUnitMemberActivity with no "editable" extra.
    override fun onEmptyButtonClick(view: View) {
        startActivity(
            Intent(
                context,
                AddUnitMemberActivity::class.java
            )
        )
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        super.onBindEvent(savedInstanceState)
        // Any post on this key triggers a full fetch of the list.
        simpleLiveBus("update_member_list").observe(this) {
            viewModel.fetch()
        }
        with(LiveEventBus.getDefault().with("update_member_list_item", UnitMember::class.java)){
            observe(this@FileFragment, Observer {
                // Null payloads are ignored. A non-null member is handed to the adapter's
                // updateItem so that only that row changes.
                it?.let {
                    val adapter = listAdapter
                    adapter.updateItem(it)
                }
            })
        }
    }
}
