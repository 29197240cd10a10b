package com.elrivia.app.ui.protection

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds the ProtectionActivityViewModel around the activity's presenter.
 */
@Suppress("UNCHECKED_CAST")
class ProtectionActivityViewModelFactory(private val presenter: ProtectionInterfaces.ActivityPresenter) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        ProtectionActivityViewModel(presenter) as T
}
