/*
 * Creates GroupMembersViewModel with the conversation and admin flag, which a no-argument factory
 * cannot supply.
 */
package com.elrivia.app.ui.groupMembers

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.velsavio.domain.model.Conversation

/**
 * Factory for GroupMembersViewModel creation
 */
class GroupMembersViewModelFactory(
        val conversation: Conversation,
        val isAdmin: Boolean
) : ViewModelProvider.NewInstanceFactory() {


    /**
     * Ignores modelClass and always builds GroupMembersViewModel.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return GroupMembersViewModel(conversation, isAdmin) as T
    }
}
