/*
 * Shows app-wide alerts in their own activity, started from any context through the companion
 * starters, which add FLAG_ACTIVITY_NEW_TASK and a marker extra. handleIntent picks the mode from
 * which extra is present: logout, the power-saver notice, or a generic alert built from the title,
 * message, button and action extras. Logout work is done by DialogActivityViewModel, and its two
 * LiveData flags drive a blocking progress dialog and the failure alert. onNewIntent passes the
 * new intent to the same dispatch, and Back is ignored.
 */
package com.elrivia.ui

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.ContextThemeWrapper

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.elrivia.app.DiComponentManager
import com.elrivia.app.utils.AppUtils
import com.elrivia.app.utils.SecurityUtils
import com.elrivia.app.utils.listeners.PowerSaverEnabledNotifyListener
import com.elrivia.helpers.AuthHelper

import javax.inject.Inject

class DialogActivity : AppCompatActivity(), SecurityUtils.PinProtectionFreeActivity {

    /**
     * Set by the screen-component injection at the start of onCreate; reading it before that call
     * throws, as it is lateinit.
     */
    @Inject
    internal lateinit var mAuthHelper: AuthHelper

    private lateinit var viewModel: DialogActivityViewModel

    /**
     * Created in onCreate as non-cancelable and indeterminate, then shown or dismissed only by the
     * view model's logoutProgress flag.
     */
    private var logoutProgress: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DiComponentManager.getInstance().buildScreenComponent().inject(this)

        logoutProgress = ProgressDialog(ContextThemeWrapper(this, R.style.AlertDialogLight)).also {
            it.setMessage("Logout...")
            it.setCancelable(false)
            it.isIndeterminate = true
        }

        // The provider returns the same view model after a configuration change, so a logout in
        // flight keeps running and the new observers pick up its current flags.
        viewModel = ViewModelProviders.of(this).get(DialogActivityViewModel::class.java)

        // LiveData delivers the current value on observe, so the initial false only dismisses;
        // null values are skipped.
        viewModel.logoutProgress.observe(this,
            Observer { isInProgress ->
                isInProgress?.also {
                    if (it) logoutProgress?.show() else logoutProgress?.dismiss()
                }
            }
        )
        // A failed logout is told to the user, whose OK closes this screen.
        viewModel.logoutDialog.observe(this, Observer { failed ->
            if (failed == true) AlertDialog.Builder(this, R.style.AlertDialogLight)
                .setMessage("Logout failed. Please try again.")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok) { _, _ -> finish() }
                .show()
        })

        // Dispatch comes after the observers are registered, so a logout started here already has
        // its progress dialog wired.
        handleIntent(intent)
    }

    /**
     * Only the presence of a key is checked, which is why the starters store empty strings. An
     * intent carrying both DO_LOGOUT and POWER_SAVE_MODE only logs out.
     */
    private fun handleIntent(intent: Intent) {
        when {
            intent.hasExtra(DO_LOGOUT) -> viewModel.doLogout(this)
            intent.hasExtra(POWER_SAVE_MODE) -> showPowerSaverModeEnabled()
            else -> showAlert()
        }
    }

    /**
     * OK only notifies the listener; this method never calls finish.
     */
    private fun showPowerSaverModeEnabled() {
        AlertDialog.Builder(this, R.style.AlertDialogLight)
            .setTitle(intent.getStringExtra(TITLE_ARG))
            .setMessage(intent.getStringExtra(MESSAGE_ARG))
            .setPositiveButton(android.R.string.ok) { _, _ ->
                PowerSaverEnabledNotifyListener
                    .getInstance(this@DialogActivity)
                    .notified()
            }
            .show()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private fun showAlert() {
        var title: String? = null
        // A missing ACTION_ARG reads 0, so the button takes the else branch and only finishes.
        val actionType = intent.getIntExtra(ACTION_ARG, 0)

        if (intent.hasExtra(TITLE_ARG)) {
            title = intent.getStringExtra(TITLE_ARG)
        }

        // A null or empty button text falls back to R.string.ok; showAppNeedUpdate passes
        // "Update", which is kept.
        val positiveButtonTitle = intent.getStringExtra(POSITIVE_BUTTON_ARG)
            .let {
                if (TextUtils.isEmpty(it)) {
                    getString(R.string.ok)
                } else {
                    it
                }
            }

        val message = intent.getStringExtra(MESSAGE_ARG)

        val builder = AlertDialog.Builder(this, R.style.AlertDialogLight)
        builder.setPositiveButton(positiveButtonTitle) { _: DialogInterface, _: Int ->
            when (actionType) {
                // Action 1: open the store page and close the app
                1 -> {
                    AppUtils.goToMarket(this)
                    // Exits the whole process right after the store is opened, so no screen of the
                    // app stays behind.
                    System.exit(0)
                }
                else -> finish()
            }
        }

        // An empty or missing message or title is left unset, so the dialog has no blank part.
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message)
        }

        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title)
        }

        builder.show()
    }

    /**
     * Back is swallowed, so the dialogs here can only be left through their buttons.
     */
    override fun onBackPressed() {
        //Do nothing
    }

    companion object {
        val TAG: String = DialogActivity::class.java.simpleName
        val TITLE_ARG = "TITLE_ARG"
        val MESSAGE_ARG = "MESSAGE_ARG"
        val POSITIVE_BUTTON_ARG = "POSITIVE_BUTTON_ARG"
        val ACTION_ARG = "ACTION_ARG"
        val DO_LOGOUT = "DO_LOGOUT"
        val POWER_SAVE_MODE = "power_save_mode"


        /**
         * The caller's messageKey becomes the extra name with an empty value. Passing DO_LOGOUT or
         * POWER_SAVE_MODE selects those modes; any other key reaches showAlert.
         */
        fun showConnectionErrorAlert(context: Context, messageKey: String) {
            val intent = Intent(context, DialogActivity::class.java)
            intent.putExtra(messageKey, "")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        fun notifyPowerSaverModeEnabled(context: Context, title: String, message: String) {
            val intent = Intent(context, DialogActivity::class.java)
            intent.putExtra(POWER_SAVE_MODE, "")
            intent.putExtra(TITLE_ARG, title)
            intent.putExtra(MESSAGE_ARG, message)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        fun showAndDoLogout(context: Context) {
            val intent = Intent(context, DialogActivity::class.java)
            intent.putExtra(DO_LOGOUT, "")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        fun showAppNeedUpdate(context: Context) {
            val intent = Intent(context, DialogActivity::class.java)
            intent.putExtra(
                MESSAGE_ARG, "This version of IM Your Doc is no longer " +
                        "supported. Please get the latest update from the Play Store"
            )
            intent.putExtra(TITLE_ARG, "Need update")
            intent.putExtra(POSITIVE_BUTTON_ARG, "Update")
            intent.putExtra(ACTION_ARG, 1)
            // CLEAR_TASK together with NEW_TASK removes the task's existing activities first,
            // leaving this alert as the only screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        }
    }
}
