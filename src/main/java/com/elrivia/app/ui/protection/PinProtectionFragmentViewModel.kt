/*
 * Compares an entered PIN with the value stored in the default shared preferences and reports the
 * outcome to the activity interface. A match reports successful validation. Anything else shows a
 * failure dialog that has only a CONTINUE button. The logout request is passed straight to the
 * activity interface.
 */
package com.elrivia.app.ui.protection

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.elrivia.app.utils.SharedPreferenceUtils
import com.velsavio.logs.IMLog

class PinProtectionFragmentViewModel(private val activityViewModel: ProtectionInterfaces.ActivityViewModelInterface): ViewModel() {
    private val TAG = javaClass.simpleName

    fun validate(pin: String) {
        val isValid = isPinValid(pin)
        IMLog.i(TAG, "textWatcher: isValid=$isValid")
        if(isValid) {
            activityViewModel.validationSuccessful()
            return
        }
        // A wrong PIN keeps the user on this screen and shows a failure message through the
        // activity interface.
        activityViewModel.showDialog(title = "Failure",
            message = "You have entered the wrong PIN, please enter your PIN to relogin.",
            posBtnText = "CONTINUE")
    }

    private fun isPinValid(pin: String): Boolean =
        SharedPreferenceUtils.getDefault(activityViewModel.getAppContext()).getString("pintimervalue", "default") == pin

    fun onLogout() {
        activityViewModel.logout()
    }
}

@Suppress("UNCHECKED_CAST")
class PinProtectionFragmentViewModelFactory(private val interfaces: ProtectionInterfaces.ActivityViewModelInterface): ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        PinProtectionFragmentViewModel(interfaces) as T
}
