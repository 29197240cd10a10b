/*
 * Callbacks that a swipe handler uses to ask whether a row may swipe and to report right-side
 * clicks.
 */
package com.elrivia.app.ui.inbox

import androidx.recyclerview.widget.RecyclerView

interface SwipeControllerActions {
    fun onRightClicked(viewHolder: RecyclerView.ViewHolder)
    fun isSwipeAllowed(viewHolder: RecyclerView.ViewHolder): Boolean
}
