/*
 * Runs the fingerprint check and reports the result to the activity-level interface. onAttach must
 * be called before onResume and onPause, because both lateinit fields are only set there. A failed
 * scan switches to PIN entry and a successful one reports validation. The factory ignores the
 * requested class and always builds this view model around the interface it was given.
 */
package com.elrivia.app.ui.protection

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.elrivia.fingerprint.FingerprintHelper
import com.velsavio.logs.IMLog

class FingerprintProtectionFragmentViewModel(private val activityViewModel: ProtectionInterfaces.ActivityViewModelInterface): ViewModel() {
    private val TAG = javaClass.simpleName

    private lateinit var context: Context
    private lateinit var fingerprintHelper: FingerprintHelper

    fun onAttach(context: Context) {
        this.context = context
        fingerprintHelper = FingerprintHelper(context)
    }

    fun onResume() {
        // This runs on every resume, so coming back to the screen opens a new dialog, and the
        // callback gets a single success flag.
        fingerprintHelper.showScanDialog(context, "Touch ID for \"IMYourDoc\"", "Please authenticate to continue") {
                isSuccess ->
                IMLog.i(TAG, "showFingerprintDialog: result isSuccess=$isSuccess")
                // On failure the code falls back to PIN entry and returns, so validationSuccessful
                // is reached only after a successful scan.
                if(!isSuccess) {
                    activityViewModel.showPin()
                    return@showScanDialog
                }
                activityViewModel.validationSuccessful()
        }
    }

    fun onPause() {
        fingerprintHelper.dismissScanDialog()
    }
}

@Suppress("UNCHECKED_CAST")
class FingerprintProtectionFragmentViewModelFactory(private val interfaceImpl: ProtectionInterfaces.ActivityViewModelInterface): ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T = FingerprintProtectionFragmentViewModel(interfaceImpl) as T
}
