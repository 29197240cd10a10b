/*
 * Replaces the activity's contact list with the given entries, refreshes the adapter and shows the
 * list view. An empty list still makes the view visible.
 */
package com.elrivia.app.ui.createChat

import android.view.View
import io.reactivex.functions.Consumer

internal class ContactListUpdater(private val watcher: SearchTextWatcher) : Consumer<List<CreateChatActivity.StableContact>> {
    override fun accept(list: List<CreateChatActivity.StableContact>) {
        watcher.activity.contacts.clear()
        watcher.activity.contacts.addAll(list)
        watcher.activity.adapter.notifyDataSetChanged()
        watcher.activity.binding.rvContacts.visibility = View.VISIBLE
    }
}
