/*
 * Click listener for one selected contact's chip; any click, whatever the view, hands that stored
 * contact to CreateChatActivity.deleteUserFromList.
 */
package com.elrivia.app.ui.createChat

import android.view.View
import android.widget.LinearLayout
import com.velsavio.domain.model.contacts.ContactDetail

internal class ChipDeleteListener1(private val contactDetail: ContactDetail,
                                   private val activity: CreateChatActivity,
                                   private val params: LinearLayout.LayoutParams) : View.OnClickListener {
    /**
     * v is nullable here and is never read.
     */
    override fun onClick(v: View?) {
        activity.deleteUserFromList(contactDetail)
    }
}
