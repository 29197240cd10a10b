/*
 * Lets the user choose the message notification sound from NotificationHelper's list, marking the
 * current choice with a check and playing a preview on each tap. The activity keeps the chosen
 * name in selected and mirrors it into the adapter, whose click callback reports back to the
 * activity by position. The new name is saved to NotificationHelper only in onDestroy, and only
 * when it differs from the stored one.
 */
package com.elrivia.app.ui.settings

import android.media.Ringtone
import android.media.RingtoneManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.elrivia.app.alarmNotification.NotificationHelper
import com.elrivia.app.utils.RawUtils
import com.elrivia.app.utils.abs.AbstractThemeActivity
import com.elrivia.security.ActivitySafeTakeSnapshotService
import com.elrivia.ui.R
import com.elrivia.ui.databinding.ActivityMessageRingtonesBinding

class MessageRingtonesActivity : AbstractThemeActivity() {

    private var selected = ""
    private val adapter = Adapter()
    private var ringtone: Ringtone? = null

    /**
     * Positions from the adapter index messageSoundList directly; this matches only because
     * onCreate filled the adapter with a copy of that same list.
     */
    private val callback = object : Adapter.OnClicked {
        override fun clicked(position: Int) {
            // Select the clicked sound and play it as a preview
            selected = NotificationHelper.getInstance().messageSoundList[position]
            adapter.setSelected(selected)

            // Stopping the old preview first keeps at most one sound playing; getRingtone can
            // return null, hence the safe calls.
            ringtone?.stop()
            ringtone = RingtoneManager.getRingtone(application, RawUtils.getUrl(application, selected))
            ringtone?.play()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding: ActivityMessageRingtonesBinding = DataBindingUtil.setContentView(this, R.layout.activity_message_ringtones)
        ActivitySafeTakeSnapshotService.from(this)

        binding.toolbar.backBtn.visibility = View.VISIBLE
        binding.toolbar.backBtn.setOnClickListener {
            finish()
        }
        binding.toolbar.title.setText(R.string.message_ringtones_title)

        binding.recyclerView.apply {
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            adapter = this@MessageRingtonesActivity.adapter
        }

        // Starting from the stored name lets onDestroy skip the save when nothing changed. For
        // example, with chime stored, tapping bell and then chime again leaves the two names
        // equal, so nothing is written.
        selected = NotificationHelper.getInstance().messageSoundName
        adapter.callback = callback
        adapter.setItems(NotificationHelper.getInstance().messageSoundList)
        adapter.setSelected(selected)
    }

    override fun onDestroy() {
        // Save sound name if it changed
        if (NotificationHelper.getInstance().messageSoundName != selected) {
            NotificationHelper.getInstance().saveMessageSoundName(selected)
        }

        // Stops any preview still playing so it does not outlast the screen.
        ringtone?.stop()
        ringtone = null

        super.onDestroy()
    }

    class Adapter : RecyclerView.Adapter<ViewHolder>() {
        private val list = ArrayList<String>()
        /**
         * Rows are matched by string equality, so a name that appears twice would show two checks.
         */
        private var selected = ""
        var callback: OnClicked? = null

        fun setItems(list: List<String>) {
            this.list.clear()
            this.list.addAll(list)
            // Both setters redraw every row, which also refreshes the click positions bound below.
            notifyDataSetChanged()
        }

        fun setSelected(selected: String) {
            this.selected = selected
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_ringtone, parent, false)
            return ViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(list[position], list[position] == selected)
            // The listener captures the position at bind time; it stays correct because the list
            // changes only through setItems, which rebinds all rows.
            holder.v.setOnClickListener {
                callback?.clicked(position)
            }
        }

        interface OnClicked {
            fun clicked(position: Int)
        }
    }

    class ViewHolder(val v: View) : RecyclerView.ViewHolder(v) {
        val text: TextView = v.findViewById(butterknife.R.id.text)
        val checkbox: ImageView = v.findViewById(R.id.checkbox)

        fun bind(text: String, selected: Boolean) {
            // Only the displayed text is capitalized, so chime shows as Chime; the selection still
            // compares the raw name.
            this.text.setText(text.capitalize())
            checkbox.visibility = if (selected) View.VISIBLE else View.GONE
        }
    }
}
