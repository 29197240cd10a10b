/*
 * Shows the welcome screen and turns its three entry points and the sign-up result into navigation
 * requests on the view model's navigateToLiveData. The click handlers are attached only when the
 * host activity is a FrontDoorActivity; with any other host the layout is still returned, but
 * nothing reacts to taps. onActivityResult handles a sign-up result whose request code equals the
 * ordinal of FrontDoorNavigator.SIGN_UP. It sends staff users to the demo screen and everyone else
 * to login with the new credentials.
 */
package com.elrivia.app.ui.frontDoor

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.elrivia.ui.R
import com.elrivia.ui.SignUpWebViewActivity
import com.elrivia.ui.databinding.FragmentWelcomeBinding
import com.velsavio.logs.IMLog

class WelcomeFragment : FrontDoorNavigateFragment<WelcomeFragmentViewModel>() {

    private lateinit var binding: FragmentWelcomeBinding

    override fun getViewModelClass(): Class<WelcomeFragmentViewModel> =
            WelcomeFragmentViewModel::class.java

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_welcome, container, false)

        when {
            activity !is FrontDoorActivity -> IMLog.e(
                    TAG,
                    "onCreateView: activity is not instance of ${FrontDoorActivity::class.java.simpleName}, activity is ${activity?.javaClass?.simpleName}"
            )
            else -> {
                IMLog.i(TAG, "onCreateView: show Welcome fragment")
                binding.acceptInvite.setOnClickListener {
                    viewModel.navigateToLiveData.value = NavigationModel(FrontDoorNavigator.VERIFY_ACCOUNT_EMAIL_OR_PASSWORD)
                }
                binding.loginButton.setOnClickListener {
                    viewModel.navigateToLiveData.value = NavigationModel(FrontDoorNavigator.LOGIN)
                }

                // setup click handling on "Schedule a demo"
                binding.scheduleDemo.run {
                    // Captures the label's current text so the span is laid over the exact string
                    // the layout already shows.
                    val text = text
                    val spannableString = SpannableString(text)
                    // The span runs from 0 to the full length, so a tap anywhere on the label
                    // opens the demo screen.
                    spannableString.setSpan(
                            object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    viewModel.navigateToLiveData.value = NavigationModel(FrontDoorNavigator.SCHEDULE_A_DEMO)
                                }
                            },
                            0,
                            spannableString.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    setText(spannableString)
                    // Without LinkMovementMethod the TextView does not pass touches to the
                    // ClickableSpan, and the label would not react.
                    movementMethod = LinkMovementMethod.getInstance()
                }
            }
        }

        return binding.root
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            // Any other request code, or a cancelled result, falls through to the empty branch and
            // is ignored.
            resultCode == Activity.RESULT_OK && requestCode == FrontDoorNavigator.SIGN_UP.ordinal -> {
                if (data != null) {
                    // after User signed up:
                    val username = data.getStringExtra(SignUpWebViewActivity.USERNAME)
                    val password = data.getStringExtra(SignUpWebViewActivity.PASSWORD)
                    val isStaff = data.getBooleanExtra(SignUpWebViewActivity.IS_STAFF, false)
                    IMLog.i(TAG, "onActivityResult: username=\"username\", isStaff=$isStaff")
                    if (isStaff) {
                        viewModel.navigateToLiveData.value = NavigationModel(FrontDoorNavigator.SCHEDULE_A_DEMO)
                    } else {
                        navigateToLogin(username, password)
                    }
                } else {
                    IMLog.e(TAG, "onActivityResult: data is null")
                }
            }
            else -> {
            }
        }
    }

    /**
     * Hands the new credentials to the login screen in a Bundle, under the keys username and
     * password.
     */
    private fun navigateToLogin(username: String, password: String) {
        viewModel.navigateToLiveData.value = NavigationModel(
                FrontDoorNavigator.LOGIN,
                Bundle().apply {
                    putString("username", username)
                    putString("password", password)
                }
        )
    }
}
