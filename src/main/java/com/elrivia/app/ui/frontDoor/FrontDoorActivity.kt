/*
 * Hosts the front-door screens in a single container and runs the FrontDoorNavigator carried by
 * its start intent, WELCOME when none is given. That navigator either calls back into
 * replaceToFragment or starts another activity. Later steps come from fragments that post to their
 * view model's LiveData, which runs further navigators on this activity. A companion flag stops
 * startActivity from launching it twice: startActivity sets the flag before launching and
 * onDestroy clears it.
 */
package com.elrivia.app.ui.frontDoor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.elrivia.app.alarmNotification.NotificationHelper
import com.elrivia.app.utils.SecurityUtils
import com.elrivia.ui.R
import com.velsavio.logs.IMLog

private val TAG = FrontDoorActivity::class.java.simpleName

class FrontDoorActivity : AppCompatActivity(), SecurityUtils.PinProtectionFreeActivity {

    companion object {
        /**
         * Set before the launch and reset only in onDestroy, so calls made in between are logged
         * and dropped. createIntent does not check it.
         */
        var isAlreadyStarted = false

        fun startActivity(context: Context) {
            startActivity(context, null)
        }

        fun startActivity(
            context: Context,
            navigateTo: FrontDoorNavigator? = null,
            navigateToBundle: Bundle? = null
        ) {
            if (isAlreadyStarted) {
                IMLog.i(TAG, "startActivity: FrontDoorActivity already started")
            } else {
                isAlreadyStarted = true
                // The intent from createIntent carries NEW_TASK and CLEAR_TASK, so any Context can
                // launch it, and the task this activity starts in is cleared first.
                context.startActivity(createIntent(context, navigateTo, navigateToBundle))
            }
        }

        fun createIntent(
            context: Context,
            navigateTo: FrontDoorNavigator? = null,
            navigateToBundle: Bundle? = null
        ): Intent {
            return Intent(context, FrontDoorActivity::class.java)
                .putExtra(NAVIGATE_TO_ARG, navigateTo ?: FrontDoorNavigator.WELCOME)
                .apply {
                    // The bundle extra is added only when it is non-null. startFragment reads it
                    // back with getBundleExtra, which returns null when the extra is absent.
                    if (navigateToBundle != null) {
                        putExtra(NAVIGATE_TO_BUNDLE_ARG, navigateToBundle)
                    }
                }
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
    }

    private var dialog: AlertDialog? = null
    /**
     * False until the first fragment is placed. The first placement is a plain replace, with no
     * animation and no back-stack entry.
     */
    private var isFirstFragmentShown: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_front_door)
        // On recreation the fragment manager restores the fragments it had, so the navigator is
        // not run again. The flag is set so that later replacements animate and go on the back
        // stack.
        if (savedInstanceState == null) {
            startFragment()
        } else {
            isFirstFragmentShown = true
        }
    }

    private fun startFragment() {
        val navigateTo = if (intent.hasExtra(NAVIGATE_TO_ARG)) {
            intent.getSerializableExtra(NAVIGATE_TO_ARG) as FrontDoorNavigator
        } else {
            FrontDoorNavigator.WELCOME
        }
        val navigateToBundle = intent.getBundleExtra(NAVIGATE_TO_BUNDLE_ARG)
        navigateTo.execute(activity = this, arg = navigateToBundle)
    }

    private fun replaceToFragment(
        fragment: Fragment,
        isFirst: Boolean,
        popAllBackEntryFromStack: Boolean
    ) {
        // Popping with a null name and INCLUSIVE removes every back-stack entry.
        // FrontDoorNavigator asks for this only for WELCOME.
        if (popAllBackEntryFromStack) {
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        val transaction = supportFragmentManager.beginTransaction()
        // The first fragment, or one placed after the stack was cleared, becomes the root, so it
        // gets no back-stack entry to pop.
        if (isFirst || popAllBackEntryFromStack) {
            transaction.replace(R.id.frameLayout, fragment)
        } else {
            transaction
                .setCustomAnimations(
                    R.anim.fragment_enter_transaction,
                    R.anim.fragment_exit_transaction,
                    R.anim.fragment_pop_enter_transaction,
                    R.anim.fragment_pop_exit_transaction
                )
                .replace(R.id.frameLayout, fragment)
                .addToBackStack(null)
        }
        transaction.commit()
    }

    /**
     * Entry point used by FrontDoorNavigator.execute. It picks the first-placement path exactly
     * once per activity instance that was not restored from saved state.
     */
    fun replaceToFragment(fragment: Fragment, popAllBackEntryFromStack: Boolean = false) {
        if (isFirstFragmentShown) {
            replaceToFragment(fragment, false, popAllBackEntryFromStack)
        } else {
            isFirstFragmentShown = true
            replaceToFragment(fragment, true, popAllBackEntryFromStack)
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with the dismiss in onStop, so the dialog is visible only while the activity is
        // started.
        dialog?.show()
        // Runs every time the activity becomes visible, not only on first creation.
        NotificationHelper.getInstance().hideForceLogout()
    }

    override fun onStop() {
        super.onStop()
        dialog?.dismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled results stop here, before any fragment or the superclass sees them.
        if (resultCode == Activity.RESULT_CANCELED) {
            return
        }
        // Non-cancelled results go to every fragment currently held by the manager. The request
        // code is the ordinal of the FrontDoorNavigator that started the activity.
        supportFragmentManager.fragments?.forEach { fragment ->
            fragment.onActivityResult(requestCode, resultCode, data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the flag so the next startActivity call launches again.
        isAlreadyStarted = false
    }
}
