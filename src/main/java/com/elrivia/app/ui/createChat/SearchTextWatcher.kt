/*
 * Runs the live contact search: each text change cancels the previous query, then either refuses,
 * starts a new query or hides the results.
 */
package com.elrivia.app.ui.createChat

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import io.reactivex.android.schedulers.AndroidSchedulers

internal class SearchTextWatcher(internal val activity: CreateChatActivity) : TextWatcher {

    override fun afterTextChanged(s: Editable) {}

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Disposing first keeps an older query from overwriting results for newer text.
        activity.searchSubscription?.let { if (!it.isDisposed) it.dispose() }
        val size = activity.selectedContacts.size
        // For example, one contact selected, no chat rights and text "a" shows the alert and
        // clears the field.
        if (size > 0 && !activity.viewModel.imydApp.canCreateOrModifyChat() && !s.isBlank()) {
            activity.showAlertDialog("", "Patients can't create group conversations", null, null, "OK")
            activity.etSearch?.text?.clear()
            return
        }
        // Whitespace-only text is not empty, so it still starts a query.
        if (s.isNotEmpty()) {
            activity.searchSubscription = activity.viewModel.observeContactDetails(s.toString())
                .map(ContactFilterFunction(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ContactListUpdater(this), SearchErrorConsumer)
        } else {
            // Empty text hides the list.
            activity.binding.rvContacts.visibility = View.GONE
        }
    }
}
