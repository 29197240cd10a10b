/*
 * Shows RoomDetail items as RecyclerView rows inflated from the inbox group layout. The caller
 * swaps in the whole list through updateItems, onBindViewHolder hands each item to its ViewHolder,
 * and a tap on a row passes that item to the callback given to the adapter. The adapter passes
 * showHasPatients to every ViewHolder, where it decides whether rooms with patients get the red
 * style.
 */
package com.elrivia.app.ui.contacts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import androidx.recyclerview.widget.RecyclerView
import com.elrivia.ui.R
import com.velsavio.domain.model.contacts.RoomDetail

class RoomsAdapter(
    private val onClickCallback: Consumer<RoomDetail>,
    private val showHasPatients: Boolean
) : RecyclerView.Adapter<RoomsAdapter.ViewHolder>() {

    /**
     * The adapter's own copy of the items, and the only source getItemCount and onBindViewHolder
     * read.
     */
    private val list = ArrayList<RoomDetail>()

    /**
     * Copies the given items instead of keeping the caller's list, then redraws every row; an
     * empty list clears all rows.
     */
    fun updateItems(list: List<RoomDetail>) {
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            onClickCallback,
            LayoutInflater.from(parent.context)
                .inflate(R.layout.inbox_adapter_for_group, parent, false),
            showHasPatients
        )
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(list[position])
    }

    class ViewHolder(
        private val onClickCallback: Consumer<RoomDetail>,
        private val root: View,
        private val showHasPatients: Boolean
    ) : RecyclerView.ViewHolder(root) {

        private val name: TextView = root.findViewById(R.id.tvName)
        private val picture: ImageView = root.findViewById(R.id.ivProfylPic)
        private val groupIcon: ImageButton = root.findViewById(R.id.group_iconIB)

        fun bind(item: RoomDetail) {
            // A room with an empty displayName shows its jid instead.
            name.text = if (item.displayName.isNotEmpty()) item.displayName else item.jid

            // Red style only when the room has a patient and the adapter was built with
            // showHasPatients true. Both branches set the colour, the picture and the icon
            // visibility because a recycled holder keeps whatever an earlier bind set.
            if (item.hasPatient && showHasPatients) {
                name.setTextColor(ContextCompat.getColor(root.context, R.color.group_red))
                picture.setImageResource(R.drawable.red_group_profile_new)
                groupIcon.visibility = View.VISIBLE
            } else {
                name.setTextColor(ContextCompat.getColor(root.context, R.color.green_theme))
                picture.setImageResource(R.drawable.group_profile_new)
                groupIcon.visibility = View.GONE
            }

            // The listener is replaced on each bind so a recycled row reports the item it now
            // shows.
            root.setOnClickListener { onClickCallback.accept(item) }
        }

    }
}
