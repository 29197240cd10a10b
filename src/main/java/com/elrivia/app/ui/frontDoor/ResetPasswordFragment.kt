/*
 * Builds the reset-password screen. It reads the username and reset token from the fragment
 * arguments, passes them to ResetPasswordViewModel, and sends every edit of the two password
 * fields to the view model for validation. The view model's LiveData then drive the field error
 * messages, whether the Next button is enabled and whether the help text shows. Tapping Next calls
 * submit.
 */
package com.elrivia.app.ui.frontDoor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import com.elrivia.ui.R
import com.elrivia.ui.databinding.FragmentResetPasswordBinding
import com.velsavio.extensions.afterTextChanged
import com.velsavio.extensions.makeClearableEditText

class ResetPasswordFragment: FrontDoorNavigateFragment<ResetPasswordViewModel>() {

    private lateinit var binding: FragmentResetPasswordBinding

    override fun getViewModelClass(): Class<ResetPasswordViewModel> {
        return ResetPasswordViewModel::class.java
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_reset_password, container, false)

        // Both "username" and "reset_token" must be present in the arguments. Otherwise an
        // IllegalArgumentException is thrown before any view is wired.
        val inputArgs = arguments
        if (null == inputArgs) {
            throw IllegalArgumentException("arguments are empty")
        }

        if (!inputArgs.containsKey("username")) {
            throw IllegalArgumentException("username is empty")
        }

        val username = inputArgs.getString("username")!!

        if (!inputArgs.containsKey("reset_token")) {
            throw IllegalArgumentException("token is empty")
        }

        val token = inputArgs.getString("reset_token")!!

        // This has to run before the user can reach Next, because submit and the later navigation
        // rely on the stored username and token.
        viewModel.setArguments(username, token)

        // The first lambda only clears the field's error. The second lambda re-runs validation
        // with the field's current text.
        binding.newPassword.makeClearableEditText({
            binding.newPasswordLayout.error = ""
        }, {
            viewModel.setAndValidateNewPwd(binding.newPassword.text.toString())
        })

        binding.newPassword.afterTextChanged {
            viewModel.setAndValidateNewPwd(it)
        }

        // At most one layout shows an error at a time. NEW_PWD marks only the first field,
        // VERIFY_PWD marks only the second, and NONE clears both.
        viewModel.incorrectInputLiveData.observe(viewLifecycleOwner, Observer {
            binding.newPasswordLayout.error = if (it == ResetPasswordViewModel.IncorrectInput.NEW_PWD) getString(R.string.error_failed_to_meet_pwd_requirements) else ""
            binding.verifyPasswordLayout.error = if (it == ResetPasswordViewModel.IncorrectInput.VERIFY_PWD) getString(R.string.error_failed_to_verify_pwd) else ""
        })

        binding.verifyPassword.makeClearableEditText({
            binding.verifyPasswordLayout.error = ""
        }, {
            viewModel.setAndValidateVerifyPwd(binding.verifyPassword.text.toString())
        })

        binding.verifyPassword.afterTextChanged {
            viewModel.setAndValidateVerifyPwd(it)
        }

        viewModel.isNextButtonEnabled.observe(viewLifecycleOwner, Observer {
            // A null value is ignored, so the button keeps its previous state.
            val isEnabled = it ?: return@Observer

            binding.nextButton.isEnabled = isEnabled
        })

        binding.nextButton.setOnClickListener {
            viewModel.submit()
        }

        viewModel.showHelp.observe(viewLifecycleOwner, Observer {
            // Null and false are treated the same way and both hide the help text.
            binding.helpTextView.visibility = if (it == true) View.VISIBLE else View.GONE
        })

        return binding.root
    }
}
