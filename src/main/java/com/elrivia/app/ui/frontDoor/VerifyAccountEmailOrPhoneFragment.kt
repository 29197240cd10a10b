/*
 * Shows a phone-entry form and passes the typed number to the view model's verify when Continue is
 * pressed. It observes the view model for button enabling, help visibility and input errors. When
 * the view model signals it, the fragment opens a dialog asking which user account to use, then
 * calls verify again with the phone and that username. All observers are bound to
 * viewLifecycleOwner, so they stop when the view is destroyed.
 */
package com.elrivia.app.ui.frontDoor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import com.elrivia.ui.R
import com.elrivia.ui.databinding.FragmentVerifyAccountEmailOrPhoneBinding
import com.velsavio.extensions.makeClearableEditText

class VerifyAccountEmailOrPhoneFragment : FrontDoorNavigateFragment<VerifyAccountEmailOrPhoneViewModel>() {

    /**
     * Assigned in onCreateView, and reading it before then throws.
     */
    lateinit var binding: FragmentVerifyAccountEmailOrPhoneBinding

    override fun getViewModelClass(): Class<VerifyAccountEmailOrPhoneViewModel> {
        return VerifyAccountEmailOrPhoneViewModel::class.java
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(
                inflater, R.layout.fragment_verify_account_email_or_phone, container, false)
        // Clearing the field also clears the phone error.
        binding.etPhone.makeClearableEditText({
            binding.tilPhone.error = ""
        }, null)
        binding.btContinue.setOnClickListener {
            val phone = binding.etPhone.text.toString()
            viewModel.verify(phone)
        }
        // Called before the observers attach. LiveData hands each new observer its latest value,
        // so anything set here still reaches the views.
        viewModel.onCreate()

        viewModel.isEnabled.observe(viewLifecycleOwner, Observer { isEnabled ->
            isEnabled?.let {
                binding.btContinue.isEnabled = it
            }
        })

        // The help text is only ever made visible here and is never hidden again.
        viewModel.showHelp.observe(viewLifecycleOwner, Observer {
            if (true == it) {
                binding.helpTextView.visibility = View.VISIBLE
            }
        })

        // A null value is skipped, and an empty string clears the shown error.
        viewModel.inputError.observe(viewLifecycleOwner, Observer { inputError ->
            inputError?.let {
                binding.tilPhone.error = it
            }
        })

        viewModel.showEnterUsernameDialogLiveData.observe(viewLifecycleOwner, usernameDialogObserver)
        return binding.root
    }

    private val usernameDialogObserver = Observer<Boolean> {
        // Only true opens the dialog. False and null are ignored.
        if (it == true) {
            val inf = LayoutInflater.from(context)
            // The root view is used only as the layout parent, and the inflated view is not
            // attached to it.
            val vg: ViewGroup? = view as ViewGroup
            val inputView = inf.inflate(R.layout.dialog_which_user_account, vg, false)
            val editText = inputView.findViewById<EditText>(R.id.editText)
            // Throws if the fragment is detached when the signal arrives.
            AlertDialog.Builder(context!!)
                    .setView(inputView)
                    .setTitle("Which user account?")
                    .setPositiveButton("Confirm") { dialog, which ->
                        val phone = binding.etPhone.text.toString()
                        val username = editText.text.toString()

                        dialog.dismiss()

                        viewModel.verify(phone, username)
                    }
                    .setNegativeButton("Cancel") { dialog, which ->
                        dialog.dismiss()
                    }
                    .show()
        }
    }
}
