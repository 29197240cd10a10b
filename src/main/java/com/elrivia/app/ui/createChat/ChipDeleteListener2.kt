/*
 * Click listener for one selected contact's chip; each click passes the stored contact to
 * CreateChatActivity.deleteUserFromList.
 */
package com.elrivia.app.ui.createChat

import android.view.View
import android.widget.LinearLayout
import com.velsavio.domain.model.contacts.ContactDetail

internal class ChipDeleteListener2(private val contactDetail: ContactDetail,
                                   private val activity: CreateChatActivity,
                                   private val params: LinearLayout.LayoutParams) : View.OnClickListener {
    /**
     * The clicked view is non-null in this signature and is not used.
     */
    override fun onClick(v: View) {
        activity.deleteUserFromList(contactDetail)
    }
}
