/*
 * Login screen that collects a username and password, hands them to LoginFragmentViewModel, and
 * shows the per-field errors it returns under each input. The view model's LiveData drives whether
 * the login button is enabled. While the fragment is resumed, the same LiveData also decides when
 * the fingerprint scan dialog opens, and the scan result goes back to the view model, which
 * decides what happens next. When the fragment arguments carry both a username and a password, the
 * fields are filled and submitted right away while the view is created.
 */
package com.elrivia.app.ui.frontDoor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import com.elrivia.app.DiComponentManager
import com.elrivia.fingerprint.FingerprintHelper
import com.elrivia.ui.R
import com.elrivia.ui.databinding.FragmentLoginBinding
import com.velsavio.extensions.makeClearableEditText
import com.velsavio.logs.IMLog
import javax.inject.Inject

class LoginFragment : FrontDoorNavigateFragment<LoginFragmentViewModel>() {

    /**
     * Assigned in onCreateView; the helpers and callbacks below assume it has been inflated before
     * they run.
     */
    private lateinit var binding: FragmentLoginBinding

    override fun getViewModelClass(): Class<LoginFragmentViewModel> {
        return LoginFragmentViewModel::class.java
    }

    /**
     * Set by the injection in init and used to open and dismiss the scan dialog.
     */
    @Inject protected lateinit var fingerprintHelper: FingerprintHelper


    init {
        // Runs during construction, so fingerprintHelper is set before any lifecycle callback
        // reads it.
        DiComponentManager.getInstance().appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_login, container, false)

        // The first callback clears any error text that doLogin placed on this field's layout.
        binding.username.makeClearableEditText({
                    binding.usernameLayout.error = ""
                }, null)
        // Pre-fills the username the view model loaded from the remember-me model at construction;
        // null becomes empty text.
        binding.username.setText(viewModel.usernameLiveData.value ?: "")

        binding.password.makeClearableEditText({
                    binding.passwordLayout.error = ""
                }, null)

        // Observed with the view lifecycle, so the observer goes away with the view. The view
        // model sets this false while a login is in flight, and a null value leaves the button as
        // it is.
        viewModel.loginButtonEnabledLiveData.observe(viewLifecycleOwner, Observer {
            it?.let { enable -> binding.loginButton.isEnabled = enable }
        })

        val v = LayoutInflater.from(context!!).inflate(R.layout.dialog_fingerprint, null)
        v.findViewById<TextView>(R.id.subTitle).text = "Please authenticate to continue"
        v.findViewById<View>(R.id.cancelButton).visibility = View.GONE

        // The saved state is applied before the listener is attached, so restoring it does not
        // write back to the view model.
        binding.rememberMe.isChecked =viewModel.rememberMeEnabledLiveData.value ?: false
        binding.rememberMe.setOnCheckedChangeListener { buttonView, isChecked ->
            viewModel.setRememberMeEnabled(isChecked)
        }

        binding.loginButton.setOnClickListener {
            IMLog.i(TAG, "loginButton clicked")
            // Both values are trimmed, so whitespace-only input counts as empty in the view
            // model's check.
            doLogin(getUsername(), getPassword())
        }

        binding.forgetButton.setOnClickListener {
            IMLog.i(TAG, "forgetButton clicked")
            viewModel.onForgetClicked()
        }

        // check for bundles of this fragment
        arguments?.let { args ->
            (if (args.containsKey("username")) args.getString("username") else null)?.also {
                binding.username.setText(it, TextView.BufferType.EDITABLE)
            }
            (if (args.containsKey("password")) args.getString("password") else null)?.also {
                binding.password.setText(it, TextView.BufferType.EDITABLE)
            }

            // Auto-login happens only when both keys give non-null strings. For example, a bundle
            // with only a username fills that field and then waits for the user. These values are
            // passed without the trimming that getUsername and getPassword apply.
            arguments?.getString("username")?.also { username ->
                arguments?.getString("password")?.also { password ->
                    doLogin(username,password)
                }
            }
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // Observing only between onResume and onPause keeps the scan dialog from opening while the
        // fragment is not in the foreground.
        startObserveWhenShowFingerprintDialog()
    }

    override fun onPause() {
        super.onPause()

        stopObserveWhenShowFingerprintDialog()
    }

    private fun startObserveWhenShowFingerprintDialog(){
        // The fragment itself is the owner here, to match removeObservers(this) in
        // stopObserveWhenShowFingerprintDialog.
        viewModel.showFingerprintDialogLiveData.observe(this, Observer { showDialog ->
            IMLog.i(TAG, "showFingerprintDialogLiveData: $showDialog")

            // Only true opens the scanner. The initial false value, and the reset to false after a
            // scan result, are ignored.
            if (showDialog != null && showDialog) {
                fingerprintHelper.showScanDialog(activity!!, "Touch ID for \"CareLink\"", "Please authenticate to continue") { authenticated ->
                    viewModel.onFingerprintAuthenticationCompleted(authenticated)
                }
            }
        })
    }

    private fun stopObserveWhenShowFingerprintDialog(){
        // When the fragment resumes, LiveData delivers its latest value to the new observer, so a
        // flag that is still true reopens the dialog.
        viewModel.showFingerprintDialogLiveData.removeObservers(this)
        fingerprintHelper.dismissScanDialog()
    }

    private fun doLogin(username: String, password: String) {
        // The returned map is non-empty only when a field is blank, and each entry goes on the
        // matching layout. For example, an empty password yields {PASSWORD: message}, so only
        // passwordLayout shows an error.
        viewModel.doLogin(LoginFragmentViewModel.Credentials(username, password))
                .forEach { (type, errMsg) ->
                    if (type == LoginFragmentViewModel.InputType.USERNAME) {
                        binding.usernameLayout.error = errMsg
                    } else if (type == LoginFragmentViewModel.InputType.PASSWORD) {
                        binding.passwordLayout.error = errMsg
                    }
                }
    }

    private fun getUsername(): String {
        return binding.username.text.toString().trim()
    }
    private fun getPassword(): String {
        return binding.password.text.toString().trim()
    }
}
