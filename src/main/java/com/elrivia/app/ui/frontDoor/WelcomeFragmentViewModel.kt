/*
 * Shows a notice after a forced logout when the welcome screen starts. The flag is read from
 * default shared preferences in onStart and removed only when the user taps Continue, so the
 * dialog comes back on each start until then.
 */
package com.elrivia.app.ui.frontDoor

import com.elrivia.app.DiComponentManager
import com.elrivia.app.ImydApp
import com.elrivia.app.utils.SharedPreferenceUtils
import com.elrivia.mvvm.AlertDialogActionModel
import com.elrivia.ui.R
import javax.inject.Inject

class WelcomeFragmentViewModel : FrontDoorNavigateViewModel() {

    @Inject
    lateinit var app: ImydApp

    override fun onAttach() {
        super.onAttach()
        // Injection happens here rather than in init, so app is usable only from onAttach onward;
        // onStart relies on it already being filled.
        DiComponentManager.getInstance().appComponent.inject(this)
    }

    override fun onStart() {
        super.onStart()
        val sp = SharedPreferenceUtils.getDefault(app)
        val isForceLogout = sp.getBoolean("is_force_logout", false)
        if (isForceLogout) {            // application was force logged out
            showAlertDialog(
                    app.getString(R.string.logged_out_notification_msg),
                    AlertDialogActionModel("Continue") {
                        sp.edit().remove("is_force_logout").apply()
                    }
            )
        }
    }
}
