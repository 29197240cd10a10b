/*
 * Receives the optional local path of a cached attachment and clears the loading flag. It then
 * either opens the path as an image preview or logs that no path came back.
 */
package com.elrivia.app.ui.chat

import androidx.lifecycle.viewModelScope

import com.velsavio.logs.IMLog
import com.velsavio.utils.Optional

import io.reactivex.functions.Consumer

import kotlinx.coroutines.launch

class PreviewAttachmentConsumer(private val model: ChatViewModel) : Consumer<Optional<String>> {
    override fun accept(optional: Optional<String>) {
        // postValue allows this to run off the main thread. The flag is cleared on both branches.
        model.isLoading.postValue(false)
        if (optional.isPresent) {
            // Launched in viewModelScope, so the presenter call runs on the main dispatcher and is
            // cancelled together with the view model.
            model.viewModelScope.launch {
                model.presenter.previewImage("file://" + optional.get(), model.getHasPatient())
            }
        } else {
            IMLog.e(model.TAG, "cacheAttachmentIfNeed: path is NULL")
        }
    }
}
