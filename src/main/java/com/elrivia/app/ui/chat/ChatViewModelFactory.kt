/*
 * Builds every requested ViewModel as a ChatViewModel over the given conversation and presenter.
 */
package com.elrivia.app.ui.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.velsavio.domain.model.Conversation

class ChatViewModelFactory(val conversation: Conversation, val presenter: ChatViewModel.Presenter) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is ignored, so callers must ask for ChatViewModel for the unchecked cast to
        // hold.
        return ChatViewModel(conversation, presenter) as T
    }
}
