/*
 * Title-bar part for LoadingHelper with a back button, a title and up to two right-hand text
 * actions. LoadingHelper's adapter calls onCreateViewHolder once and onBindViewHolder on every
 * show; setData rebinds the cached holder so a title change appears at once.
 */
package com.elrivia.base.adpter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elrivia.base.LoadingHelper
import com.elrivia.ui.R

/**
 * Title bar above a KtBaseActivity's content: back closes the screen; right1 and right2, when
 * given, show as texts that run block1 and block2.
 */
class TitleBarAdapter(
    private var title: String,
    private val right1: String = "",
    private val right2: String = "",
    private val block2: () -> Unit = {},
    private val block1: () -> Unit = {}
) : LoadingHelper.Adapter<TitleBarAdapter.ViewHolder>() {

    // Every view is looked up with !!, so a layout without one of these ids fails when the holder
    // is created.
    class ViewHolder(rootView: View) : LoadingHelper.ViewHolder(rootView) {
        val back: View = rootView.findViewById<View>(R.id.base_title_back)!!
        val title: TextView = rootView.findViewById<TextView>(R.id.base_title_text)!!
        val right1: TextView = rootView.findViewById<TextView>(R.id.bar_right_1)!!
        val right2: TextView = rootView.findViewById<TextView>(R.id.base_title_right2)!!
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.base_title_bar, parent, false))

    override fun onBindViewHolder(holder: ViewHolder) {
        // The back button closes the screen only when the view's context is an Activity; with any
        // other context the click does nothing.
        holder.back.setOnClickListener { (it.context as? Activity)?.finish() }
        holder.title.text = title
        // An empty label hides that action. The click listener is still set, but a hidden view
        // receives no clicks.
        holder.right1.visibility = if (right1.isEmpty()) View.GONE else View.VISIBLE
        holder.right1.text = right1
        // right1 runs block1 and right2 runs block2. block2 is declared before block1 in the
        // constructor, so a positional call passes the right2 action first.
        holder.right1.setOnClickListener { block1() }
        holder.right2.visibility = if (right2.isEmpty()) View.GONE else View.VISIBLE
        holder.right2.text = right2
        holder.right2.setOnClickListener { block2() }
    }

    /**
     * Shows a new title on the bar of activity.
     */
    fun setData(@Suppress("UNUSED_PARAMETER") activity: Activity, title: String) {
        this.title = title
        // Before the bar has first been shown there is no holder; the new title is stored and
        // applied at the first bind.
        holder?.let { onBindViewHolder(it) }
    }
}
