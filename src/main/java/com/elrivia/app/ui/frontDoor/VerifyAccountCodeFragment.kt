/*
 * Shows the verify-account-code screen. It passes the argument bundle to the view model, displays
 * who the code was sent to, and lets the resend button call resendCode. A complete code from the
 * VerificationTextInputLayout listener goes to onVerifyCode. The view model's errorText appears on
 * the input field and showHelp controls the help text.
 */
package com.elrivia.app.ui.frontDoor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.elrivia.app.ui.widgets.VerificationTextInputLayout
import com.elrivia.ui.R
import com.elrivia.ui.databinding.FragmentVerifyAccountCodeBinding

class VerifyAccountCodeFragment : FrontDoorNavigateFragment<VerifyAccountCodeViewModel>() {

    override fun getViewModelClass(): Class<VerifyAccountCodeViewModel> = VerifyAccountCodeViewModel::class.java

    private lateinit var binding: FragmentVerifyAccountCodeBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_verify_account_code,
            container,
            false
        )
        // When there are no arguments, setArguments is skipped, and getSentTo on the next line
        // reads whatever the view model already holds.
        arguments?.let { viewModel.setArguments(it) }
        binding.tvVerifyingEntity.text = viewModel.getSentTo()
        binding.btResendCode.setOnClickListener { viewModel.resendCode() }
        binding.etVerificationCode.requestFocus()
        binding.etVerificationCode.verificationCodeListener = object : VerificationTextInputLayout.VerificationCodeListener {
            override fun codeEntered(verificationCode: String) {
                viewModel.onVerifyCode(verificationCode)
            }
        }

        viewModel.errorText.observe(viewLifecycleOwner, {
            // A null error is ignored, so an error already on the field stays visible.
            if (null != it) {
                binding.etVerificationCode.error = it
            }
        })

        viewModel.showHelp.observe(viewLifecycleOwner, {
            binding.helpTextView.visibility = if (true == it) View.VISIBLE else View.GONE
        })
        return binding.root
    }
}
