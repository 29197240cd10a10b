/*
 * Shows a list of contacts followed by one extra footer row. updateItems replaces the adapter's
 * own copy of the list and redraws everything. getItemViewType picks item or footer by position,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it. Row taps go to
 * onItemClickCallback with that contact, and footer taps go to onFooterClickCallback. amIPatient
 * is passed to every item holder and decides whether patient rows show their MRN and date of
 * birth.
 */
package com.elrivia.app.ui.contacts

import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.util.Consumer
import androidx.recyclerview.widget.RecyclerView
import com.elrivia.ui.R
import com.velsavio.domain.model.contacts.ContactDetail
import com.velsavio.domain.model.contacts.UserType

/**
 * These view types link getItemViewType to onCreateViewHolder, so both must use the same values.
 */
private const val ITEM_TYPE = 0
private const val FOOTER_TYPE = 1

class UsersAdapter(private val onItemClickCallback: Consumer<ContactDetail>, private val onFooterClickCallback: Consumer<Unit>, private val amIPatient: Boolean) :
    RecyclerView.Adapter<UsersAdapter.ViewHolder>() {

    /**
     * The adapter keeps its own list, and only updateItems changes it.
     */
    private val list = ArrayList<ContactDetail>()

    /**
     * Clears the list and then copies the contents, so later edits to the caller's list have no
     * effect here. notifyDataSetChanged redraws every row, including the footer.
     */
    fun updateItems(list: List<ContactDetail>) {
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            ITEM_TYPE -> ItemViewHolder.create(onItemClickCallback, parent, amIPatient)
            FOOTER_TYPE -> FooterViewHolder.create(onFooterClickCallback, parent)
            else -> throw Exception("Unsupported view type: $viewType")
        }
    }

    /**
     * One extra row for the footer, so an empty list still shows the footer at position 0.
     */
    override fun getItemCount(): Int = list.size + 1

    /**
     * list[position] stays in range because a position only gets an item holder when it is below
     * list.size. The footer has no data, so it gets null.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (holder) {
            is ItemViewHolder -> holder.bind(list[position])
            is FooterViewHolder -> holder.bind(null)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // With 3 contacts, positions 0 to 2 are items and position 3 is the footer.
        return if (position < list.size) ITEM_TYPE else FOOTER_TYPE
    }

    /**
     * Both holder kinds share one bind signature, and the nullable parameter lets the footer be
     * bound without data.
     */
    abstract class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        abstract fun bind(item: ContactDetail?)
    }

    private class FooterViewHolder private constructor(
            private val callback: Consumer<Unit>,
            private val root: View) : ViewHolder(root) {

        companion object {

            fun create(callback: Consumer<Unit>, parent: ViewGroup): FooterViewHolder {
                val root = LayoutInflater.from(parent.context).inflate(R.layout.find_more_professionals_tv, parent, false)
                return FooterViewHolder(callback, root)
            }

        }

        override fun bind(item: ContactDetail?) {
            // Each bind sets the listener again, and it sends Unit because the footer has no data.
            root.setOnClickListener { callback.accept(Unit) }
        }

    }

    private class ItemViewHolder private constructor(
            private val callback: Consumer<ContactDetail>,
            private val root: View,
            private val amIPatient: Boolean) : ViewHolder(root) {

        /**
         * Each view is looked up once per holder and reused when the holder is recycled for
         * another row.
         */
        private val photo = root.findViewById<ImageView>(R.id.ivProfylPic)
        private val name = root.findViewById<TextView>(R.id.tvName)
        private val jobTitle = root.findViewById<TextView>(R.id.tvJobTitle)
        private val username = root.findViewById<TextView>(R.id.tvUserName)
        private val primary = root.findViewById<TextView>(R.id.tvPrimary)
        private val primaryAndJobLayout = root.findViewById<View>(R.id.primary_and_job_layout)
        private val mrnAndDobLayout = root.findViewById<View>(R.id.mrn_and_dob_layout)
        private val mrn = root.findViewById<TextView>(R.id.mrn)
        private val dob = root.findViewById<TextView>(R.id.dob)

        companion object {

            fun create(callback: Consumer<ContactDetail>, parent: ViewGroup, amIPatient: Boolean): ItemViewHolder {
                val root = LayoutInflater.from(parent.context).inflate(R.layout.user_list_adapter_new, parent, false)
                return ItemViewHolder(callback, root, amIPatient)
            }

        }

        /**
         * Holders are recycled, so every field is set again on each bind to keep the previous
         * row's values from showing. MRN and DOB are written only when their layout is visible. A
         * null item leaves the views unchanged.
         */
        override fun bind(item: ContactDetail?) {
            if (item != null) {
                // An empty or null photo path falls back to the default picture.
                if (TextUtils.isEmpty(item.pathToLocalPhoto)) {
                    photo.setImageResource(R.drawable.default_pp)
                } else {
                    photo.setImageURI(Uri.parse(item.pathToLocalPhoto))
                }
                name.text = item.displayName
                jobTitle.text = item.jobTitle
                username.text = item.username
                username.visibility = if (TextUtils.isEmpty(item.username)) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

                primary.text = item.hospitalName
                primary.visibility = if (TextUtils.isEmpty(item.hospitalName)) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                // The listener captures this row's contact and is replaced on each bind.
                root.setOnClickListener { callback.accept(item) }

                // Uses the texts just set above, so the section hides only when both hospital and
                // job title are blank.
                primaryAndJobLayout.visibility = if (primary.text.isEmpty() && jobTitle.text.isEmpty()) View.GONE else View.VISIBLE

                // MRN and DOB show only for a patient's row when the viewer is not a patient.
                if (item.userType == UserType.PATIENT && !amIPatient) {
                    mrnAndDobLayout.visibility = View.VISIBLE
                    mrn.text = item.mrn
                    dob.text  = item.dob
                } else {
                    mrnAndDobLayout.visibility = View.GONE
                }

            }
        }
    }
}
