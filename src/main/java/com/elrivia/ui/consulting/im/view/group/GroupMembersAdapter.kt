/*
 * Recycler adapter for group member rows whose behaviour depends on type. Type 0 hides checkboxes,
 * 1 makes rows clickable for selection, 2 shows a change-admin button, and 3 is used for inviting.
 * submitList keeps the full list in originalList and runs SearchFilter with the current
 * searchWords. publishResults then makes the filtered list the displayed items and stores the
 * words used for name highlighting. Selection lives in each member's isChecked flag, and the
 * private isChecked decides per type which flags count.
 */
package com.elrivia.ui.consulting.im.view.group

import android.content.Context
import android.widget.Button
import android.widget.CheckBox
import android.widget.Filter
import android.widget.ImageView
import android.widget.TextView
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.adapter.SimpleRecyclerAdapter
import com.elrivia.base.better.kotlin.helper.highlight
import com.elrivia.base.better.kotlin.helper.setGone
import com.elrivia.base.better.kotlin.helper.setImageModel
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.setVisible
import com.elrivia.base.better.kotlin.helper.urlImageModel
import com.elrivia.ui.R
import com.elrivia.utils.CircleImageView

class GroupMembersAdapter(
        context: Context,
        private val type: Int = 0

) : SimpleRecyclerAdapter<GroupMember>(context, R.layout.item_group_member) {


    //搜索关键字
    var searchWords: String? = null

    val filter: Filter by lazy { SearchFilter() }
    /**
     * Unfiltered source; items holds only the latest filter result, so each search starts from the
     * full list.
     */
    private val originalList = mutableListOf<GroupMember>()

    init {
        // Only type 1 enables row clicks, which is how onItemClick toggles selection.
        setItemClickable(type == 1)
    }


    val isSelectedAll: Boolean
        get() = this.items.all { isChecked(it) }

    val selectedMembers: List<String>
        get() = this.items.filter { isChecked(it) }.map { it.easeMobAccount?:"" }

    fun setSelectedAll(value: Boolean) {
        // Sets the flag on the displayed items only, including owners and joined members, whom
        // isChecked may still exclude.
        items.forEach { it.isChecked = value }
        refreshItems(0)
    }

    //选中的成员
    private fun isChecked(member: GroupMember): Boolean {
        // For example, in type 3 a non-owner with isJoin 1 and isChecked true is not counted;
        // types 0 and 2 count no one, so selectedMembers is empty for them.
        return when (type) {
            0 -> {

                return false
            }
            1 -> {
                //选择好友
                return !member.isOwner && member.isChecked
            }
            2 -> {
                //修改管理员
                return false
            }
            3 -> {
                //邀请好友
                return !member.isOwner && member.isJoin != 1 && member.isChecked
            }
            else -> return false
        }
    }


    fun submitList(items: List<GroupMember>?) {
        originalList.clear()
        items?.let { originalList.addAll(it) }

        // Reapplies the current search so new data stays filtered; Android's Filter delivers
        // results later, through publishResults, not before this returns.
        filter.filter(searchWords)
    }


    private inner class SearchFilter : Filter() {


        override fun performFiltering(constraint: CharSequence?): FilterResults {

            val list = mutableListOf<GroupMember>()

            // Null or blank shows everyone; otherwise this is a case-sensitive substring match on
            // realname, so "Li" matches "Li Ming" but not "li ming".
            if (constraint.isNullOrBlank()) {
                list.addAll(originalList)

            } else {
                originalList.forEach {
                    if (it.realname.contains(constraint!!)) {
                        list.add(it)
                    }
                }
            }

            val results = FilterResults()
            results.values = list
            results.count = list.size

            return results
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {


            // Kept so a later submitList reuses the same search and onBindViewHolder can highlight
            // it.
            searchWords = constraint?.toString()
            setItems(results?.values as List<GroupMember>)

        }
    }


    override fun onItemClick(holder: ItemViewHolder): Boolean {
        val item = this.get(holder.layoutPosition)
        val check = holder.itemView.findViewById<CheckBox>(R.id.checker)
        // Toggles from the checkbox's shown state, then writes the result back so the view and the
        // model agree.
        item.isChecked = !check.isChecked


        holder.itemView.findViewById<CheckBox>(R.id.checker).isChecked = item.isChecked

        return super.onItemClick(holder)
    }

    override fun onViewHolderCreated(holder: ItemViewHolder) {

        // Only type 2 rows register the change-admin button click.
        if (type == 2) {
            holder.addOnClickListener(R.id.btn_change_admin)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, item: GroupMember, payloads: MutableList<Any>) {
        val view = holder.itemView

        //局部刷新 勾选框
        if (payloads.isNotEmpty()) {
            // A bind with payloads updates only the checkbox, with the same rules as a full bind
            // below.
            view.findViewById<CheckBox>(R.id.checker).isChecked = item.isJoin == 1 || item.isChecked
            view.findViewById<CheckBox>(R.id.checker).isEnabled = item.isJoin != 1//已经选择的是否可以改变.

            return
        }


        view.findViewById<CircleImageView>(R.id.iv_head).setImageModel(urlImageModel(item.headImage, R.drawable.user_photo_placeholder))
        view.findViewById<TextView>(R.id.tv_name).text = item.realname.highlight(searchWords)
        view.findViewById<TextView>(R.id.tv_sex).setString(item.sex)
        view.findViewById<TextView>(R.id.tv_age).setString(item.ageDesc)
        view.findViewById<ImageView>(R.id.iv_admin).setVisible(item.isOwner)
        // Owners and every row in type 0 have no checkbox.
        view.findViewById<CheckBox>(R.id.checker).setGone(item.isOwner || type == 0)
        view.findViewById<CheckBox>(R.id.checker).isChecked = item.isJoin == 1 || item.isChecked
        view.findViewById<CheckBox>(R.id.checker).isEnabled = item.isJoin != 1//已经选择的是否可以改变.
        view.findViewById<Button>(R.id.btn_change_admin).setGone(type != 2 || item.isOwner)//只有type=2 修改管理员 才显示.

        // Doctors fill position, unit, department and specialty; other members show their address
        // in the unit field and clear the doctor-only fields.
        when (item) {
            is DoctorGroupMember -> {

                view.findViewById<TextView>(R.id.tv_position).setVisible(true)
                view.findViewById<TextView>(R.id.tv_position).setString(item.getPositionName())
                view.findViewById<TextView>(R.id.tv_unit).setString(item.dwname)
                view.findViewById<TextView>(R.id.tv_department).setString(item.department)


                view.findViewById<TextView>(R.id.tv_good_at).setGone(false)
                view.findViewById<TextView>(R.id.tv_good_at).setString("擅长：${item.goodAt}")
            }
            else -> {
                view.findViewById<TextView>(R.id.tv_position).setString(null)
                view.findViewById<TextView>(R.id.tv_unit).setString(item.address)
                view.findViewById<TextView>(R.id.tv_department).setString(null)
                view.findViewById<TextView>(R.id.tv_good_at).setGone(true)
            }
        }

    }
}
