/*
 * Hosts the PIN and fingerprint fragments over a plain background and acts as the presenter for
 * ProtectionActivityViewModel. In onCreate the view model is built with the presenter object.
 * Through that object the view model finishes the activity, shows or hides a single alert and a
 * single progress dialog, swaps fragments and opens the front door screen. Fragments get the view
 * model's interface through getViewModelInterface, so they depend on onCreate having run first.
 * onDestroy dismisses any dialog that is still open.
 */
package com.elrivia.app.ui.protection

import android.app.AlertDialog
import android.app.ProgressDialog
import android.os.Bundle
import android.view.Window
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.elrivia.app.ui.frontDoor.FrontDoorActivity
import com.elrivia.app.utils.abs.AbstractButterKnifeActivity
import com.elrivia.ui.R
import com.velsavio.logs.IMLog

/*
show the native splash while app is asking for fingerprint or PIN
 */
class ProtectionActivity: AbstractButterKnifeActivity() {
    private lateinit var viewModel: ProtectionActivityViewModel
    private var dialog: AlertDialog? = null
    private var progressDialog: ProgressDialog? = null

    private val presenter = object: ProtectionInterfaces.ActivityPresenter {
        override fun doFinish() {
            IMLog.i(tag, "doFinish")
            finish()
        }

        override fun showDialog(title: String, message: String, posBtnText: String, posCallback: (() -> Unit)?, negatBtnText: String?, negatCallback: (() -> Unit)?) {
            // Any earlier dialog is dismissed first, so only one is visible and the field never
            // holds a stale dialog.
            hideDialog()
            val builder = AlertDialog.Builder(this@ProtectionActivity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(posBtnText){
                        // Inside this listener, dialog is the clicked DialogInterface and shadows
                        // the field. The field keeps its reference until the next hideDialog.
                        dialog, _ ->
                        run{
                            dialog.dismiss()
                            // The callback runs after the dismiss, so if it opens a new dialog,
                            // that dialog is not closed by this click.
                            posCallback?.invoke()
                        }
                }
            // A negative button is added only when a label is given.
            negatBtnText?.let { negatBtnText ->
                builder.setNegativeButton(negatBtnText){ dialog, _ ->
                    run{
                        dialog.dismiss()
                        negatCallback?.invoke()
                    }
                }
            }
            dialog = builder.show()
        }

        override fun hideDialog() {
            dialog?.dismiss()
            dialog = null
        }

        override fun showProgress(text: String) {
            hideProgress()
            // Shows an indeterminate, non-cancelable progress dialog with an empty title, after
            // any earlier one has been closed.
            progressDialog = ProgressDialog.show(this@ProtectionActivity, "", text, true, false)
        }

        override fun hideProgress() {
            progressDialog?.dismiss()
            progressDialog = null
        }

        override fun showFragment(fragment: Fragment) {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.frameLayout, fragment)
            // The commit is synchronous and allows state loss, so the fragment is attached when
            // this returns, even if it is called after the state has been saved.
            fragmentTransaction.commitNowAllowingStateLoss()
        }

        override fun removeFragments() {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            // All current fragments are removed in one transaction, and null entries are skipped.
            for(fragment in supportFragmentManager.fragments) {
                fragment?.let{
                    fragmentTransaction.remove(it)
                }
            }
            fragmentTransaction.commitNowAllowingStateLoss()
        }

        override fun startFrontDoorActivity() {
            FrontDoorActivity.startActivity(this@ProtectionActivity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this, ProtectionActivityViewModelFactory(presenter))
            .get(ProtectionActivityViewModel::class.java)
        // Runs after the view model holds the presenter, so any fragment shown or dialog opened
        // from here has a working presenter behind it.
        viewModel.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both dialogs are dismissed here so that none outlives the activity window.
        presenter.hideDialog()
        presenter.hideProgress()
    }

    override fun getLayoutResId(): Int = R.layout.layout_protection_backgound

    /**
     * The fragments call this from onAttach. It reads the lateinit viewModel, so it needs onCreate
     * to have finished.
     */
    fun getViewModelInterface(): ProtectionInterfaces.ActivityViewModelInterface = viewModel.interfaceImpl

    override fun onBeforeSetContentView(savedInstanceState: Bundle?) {
        super.onBeforeSetContentView(savedInstanceState)
        // Removes the title bar; Android requires this request before content is set on the
        // window.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    // back navigation is disabled on this screen
    override fun onBackPressed() {
    }
}
