/*
 * Feeds a RecyclerView with group members, where updateList replaces the whole backing list and
 * redraws every row. Each row is bound with a flag marking the last position.
 */
package com.elrivia.app.ui.groupMembers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.elrivia.ui.R
import com.velsavio.domain.model.RoomContact

class GroupMemberAdapter(
    private val isOwner: Boolean,
    private val onClickListener: View.OnClickListener
) : RecyclerView.Adapter<GroupMemberViewHolder>() {

    private val list = arrayListOf<RoomContact>()

    init {
        setHasStableIds(true)
    }

    fun updateList(list: List<RoomContact>) {
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long {
        // Ids come from the username hash rather than the position, so a member keeps its id when
        // the list is reordered.
        return list[position].contact.username.hashCode().toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        GroupMemberViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.group_members_item, parent, false),
            isOwner,
            onClickListener
        )

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: GroupMemberViewHolder, position: Int) {
        // True only for the final row, e.g. position 2 of 3 members, so that row hides its
        // divider.
        holder.bind(list[position], list.size - 1 == position)
    }

}
