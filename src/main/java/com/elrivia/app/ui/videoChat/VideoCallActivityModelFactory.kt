/*
 * Lets ViewModelProvider build a VideoCallActivityViewModel holding the given DialogInterface;
 * create ignores modelClass and casts the result to whatever class was requested.
 */
package com.elrivia.app.ui.videoChat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds the VideoCallActivityViewModel around the activity's dialog interface.
 */
@Suppress("UNCHECKED_CAST")
class VideoCallActivityModelFactory(private val dialogInterface: DialogInterface) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        VideoCallActivityViewModel(dialogInterface) as T
}
