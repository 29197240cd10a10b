/*
 * Sets up a list item type so its row clicks are handled by a ChipClickHandler bound to the
 * activity.
 */
package com.elrivia.app.ui.createChat

import com.elrivia.ui.databinding.UserListItemBinding
import com.github.nitrico.lastadapter.Type

internal class ChipsTypeSetup(private val activity: CreateChatActivity) : Function1<Type<UserListItemBinding>, Unit> {
    override fun invoke(type: Type<UserListItemBinding>) {
        type.onClick(ChipClickHandler(activity))
    }
}
