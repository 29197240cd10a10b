package com.elrivia.app.ui.protection

import android.content.Context
import androidx.fragment.app.Fragment

/**
 * List of Interface related to secure feature(s)
 */
object ProtectionInterfaces {
    /**
     * Interface related to {@link ProtectionActivity}
     */
    interface ActivityPresenter {
        /**
         * Show Progress with text
         */
        fun showProgress(text: String)
        /**
         * Hide Progress
         */
        fun hideProgress()

        /**
         * Start FrontDoor Activity
         */
        fun startFrontDoorActivity()

        /**
         * Remore all Fragmens from stack
         */
        fun removeFragments()

        /**
         * Do finish with activity
         */
        fun doFinish()

        /**
         * Display dialog with message for User
         */
        fun showDialog(title: String, message: String, posBtnText: String, posCallback: (() -> Unit)? = null, negatBtnText: String? = null, negatCallback: (() -> Unit)? = null)
        /**
         * Hide Dialog
         */
        fun hideDialog()

        /**
         * Show fragment
         */
        fun showFragment(fragment: Fragment)
    }


    /**
     * interface between {@link ProtectionActivityViewModel} and a corresponding
     * View (activity or fragment) that allows the ViewModel to talk to the View without a direct reference to the
     * View object
     */
    interface ActivityViewModelInterface {
        /**
         * Get Imyd Application Context
         */
        fun getAppContext(): Context

        /**
         * Must show PIN fragment
         */
        fun showPin()

        /**
         * Validation successful
         */
        fun validationSuccessful()

        /**
         * Show Dialog
         * @param title - title of window
         * @param message - description of issue
         * @param posBtnText - text of positive button
         */
        fun showDialog(title: String, message: String, posBtnText: String)

        /**
         * Do Logout
         */
        fun logout()
    }
}
