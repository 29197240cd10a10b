/*
 * Shows the protection background layout while a fingerprint scan dialog is open, and passes its
 * lifecycle events to a view model. onAttach accepts only ProtectionActivity as host and builds
 * the view model from that activity's shared interface. The view model then opens the scan dialog
 * on each resume and dismisses it on each pause, so the dialog lasts only while the fragment is in
 * the foreground.
 */
package com.elrivia.app.ui.protection

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.elrivia.ui.R

// app appears in the background when fingerprint dialog opened
// to indicate to the user where he is
class FingerprintProtectionFragment : Fragment() {
    private lateinit var viewModel: FingerprintProtectionFragmentViewModel
    private val TAG = javaClass.simpleName

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any other host fails at once, because the shared activity interface can only be obtained
        // from ProtectionActivity.
        if(context !is ProtectionActivity)
            throw UnsupportedOperationException("undefined context implementation: class=${context.javaClass.simpleName}")
        viewModel = ViewModelProviders.of(this, FingerprintProtectionFragmentViewModelFactory(context.getViewModelInterface()))
            .get(FingerprintProtectionFragmentViewModel::class.java)
        // This has to run before onResume, which uses the context and helper that are set here.
        viewModel.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.layout_protection_backgound, container,  false)

    override fun onResume() {
        super.onResume()
        viewModel.onResume()
    }

    override fun onPause() {
        super.onPause()
        viewModel.onPause()
    }
}
