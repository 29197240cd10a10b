/*
 * Chip click listener that removes its own contact from the activity's selection through
 * deleteUserFromList.
 */
package com.elrivia.app.ui.createChat

import android.view.View
import android.widget.LinearLayout
import com.velsavio.domain.model.contacts.ContactDetail

internal class ChipDeleteListener3(
        private val contactDetail: ContactDetail,
        private val activity: CreateChatActivity,
        private val params: LinearLayout.LayoutParams) : View.OnClickListener {
    /**
     * The view argument is ignored.
     */
    override fun onClick(v: View) {
        activity.deleteUserFromList(contactDetail)
    }
}
