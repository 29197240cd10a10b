/*
 * Lists the front-door destinations, each bound to a Type that decides how execute carries it out
 * on FrontDoorActivity: swap in a fragment, start an activity, start one for a result, or finish
 * and then start. Fragment destinations are built by createFragment and activity destinations by
 * createActivityIntent. Both builders merge the caller's bundle into the fragment arguments or the
 * intent extras. A destination without a branch in the builder its Type uses throws
 * UnsupportedOperationException.
 */
package com.elrivia.app.ui.frontDoor

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.elrivia.ui.SignUpWebViewActivity
import com.elrivia.ui.SplashScreenActivity

enum class FrontDoorNavigator(private val type: Type) {
    WELCOME(type = Type.REPLACE_FRAGMENT),
    LOGIN(type = Type.REPLACE_FRAGMENT),
    VERIFY_ACCOUNT_EMAIL_OR_PASSWORD(type = Type.REPLACE_FRAGMENT),
    VERIFY_ACCOUNT_CODE(type = Type.REPLACE_FRAGMENT),
    RESET_PASSWORD(type = Type.REPLACE_FRAGMENT),
    RESET_PIN(type = Type.REPLACE_FRAGMENT),
    AGREEMENT(type = Type.FINISH_START_ACTIVITY),
    HOME(type = Type.FINISH_START_ACTIVITY),
    SIGN_UP(type = Type.START_FOR_RESULT),
    SCHEDULE_A_DEMO_WITH_LOGIN_AFTERWARDS(type = Type.START_FOR_RESULT),
    SCHEDULE_A_DEMO(type = Type.START_ACTIVITY);

    enum class Type {
        REPLACE_FRAGMENT, START_FOR_RESULT, START_ACTIVITY, FINISH_START_ACTIVITY
    }

    fun execute(activity: FrontDoorActivity, arg: Bundle? = null) {
        when (type) {
            Type.REPLACE_FRAGMENT -> activity.replaceToFragment(
                fragment = createFragment(arg),
                popAllBackEntryFromStack = this == WELCOME
            )
            Type.START_FOR_RESULT -> activity.startActivityForResult(
                createActivityIntent(activity, arg),
                ordinal
            )
            Type.START_ACTIVITY -> activity.startActivity(createActivityIntent(activity, arg))
            Type.FINISH_START_ACTIVITY -> {
                // finish only marks the activity to close, so it can still start the next activity
                // right after.
                activity.finish()
                activity.startActivity(createActivityIntent(activity, arg))
            }
        }
    }

    private fun createActivityIntent(activity: FrontDoorActivity, arg: Bundle?): Intent {
        // Only HOME, SIGN_UP and the two demo destinations have intents here. Every other constant
        // throws.
        val intent = when (this) {
            HOME -> Intent(activity, SplashScreenActivity::class.java)
            SIGN_UP -> Intent(activity, SignUpWebViewActivity::class.java)
            SCHEDULE_A_DEMO_WITH_LOGIN_AFTERWARDS -> Intent(
                activity,
                ScheduleADemoActivity::class.java
            )
            // An implicit VIEW intent, so the page opens in whatever app handles the URI.
            SCHEDULE_A_DEMO -> Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("https://wp.vendor.example/request-a-demo/")
            }
            else -> throw UnsupportedOperationException("Undefined activity navigation=$name")
        }
        if (arg != null) {
            intent.putExtras(arg)
        }
        return intent
    }

    private fun createFragment(arg: Bundle?): Fragment {
        val fragment: FrontDoorNavigateFragment<*> = when (this) {
            WELCOME -> WelcomeFragment()
            LOGIN -> LoginFragment()
            VERIFY_ACCOUNT_EMAIL_OR_PASSWORD -> VerifyAccountEmailOrPhoneFragment()
            VERIFY_ACCOUNT_CODE -> VerifyAccountCodeFragment()
            RESET_PASSWORD -> ResetPasswordFragment()
            // RESET_PIN receives arg through its factory, and the putAll below adds the same keys
            // again.
            RESET_PIN -> ResetPinFragment.createFragment(arg)
            else -> throw UnsupportedOperationException("Undefined fragment navigation=$name")
        }
        // Keeps any arguments the fragment already set and adds the caller's keys on top; a
        // duplicate key takes the caller's value.
        val fragmentArg = fragment.arguments ?: Bundle()
        if (arg != null) {
            fragmentArg.putAll(arg)
        }
        fragment.arguments = fragmentArg
        return fragment
    }
}
