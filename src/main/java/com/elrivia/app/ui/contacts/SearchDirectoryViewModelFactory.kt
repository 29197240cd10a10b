/*
 * Builds SearchDirectoryViewModel with its search filters, which the default factory cannot pass,
 * and returns it for any requested class.
 */
package com.elrivia.app.ui.contacts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SearchDirectoryViewModelFactory constructor(
    val isPatient: Boolean,
    val practiceTypeId: Int?,
    val hospitalId: Long?
) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SearchDirectoryViewModel(isPatient, practiceTypeId, hospitalId) as T
    }
}
