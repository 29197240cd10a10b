/*
 * Collects a PIN from a text field and passes it to its view model once four characters are
 * entered. Like the fingerprint fragment, it attaches only to ProtectionActivity and builds its
 * view model from that activity's interface. The text watcher is added on resume and removed on
 * pause, so input is checked only while the fragment is in the foreground. The cancel button leads
 * to logout.
 */
package com.elrivia.app.ui.protection

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.elrivia.ui.R

class PinProtectionFragment : Fragment() {
    private lateinit var viewModel: PinProtectionFragmentViewModel
    private lateinit var et: EditText

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if(context !is ProtectionActivity)
            throw UnsupportedOperationException("undefined context implementation: class=${context.javaClass.simpleName}")
        viewModel = ViewModelProviders.of(this, PinProtectionFragmentViewModelFactory(context.getViewModelInterface()))
            .get(PinProtectionFragmentViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_pin_protection, container,  false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The field is bound here, after inflation, because onResume and onPause both need it and
        // run after this point.
        et = view.findViewById<EditText>(R.id.etinput)
        view.findViewById<View>(R.id.buttonCancel).setOnClickListener { viewModel.onLogout() }
    }

    override fun onResume() {
        super.onResume()
        // The watcher is added again on each resume; onPause removes it, so it is never registered
        // twice.
        et.addTextChangedListener(textWatcher)
        et.requestFocus()
    }

    override fun onPause() {
        super.onPause()
        et.removeTextChangedListener(textWatcher)
    }

    private fun showKeyboard() {
        val imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT)
    }

    private val textWatcher = object: TextWatcher {
        override fun afterTextChanged(s: Editable) {
            // Input shorter than four characters waits for more. At four, for example "1234", the
            // trimmed text is validated and the field is cleared.
            if(s.length < 4) return
            viewModel.validate(s.toString().trim())
            // Clearing the field calls afterTextChanged again with a length of 0. That call
            // returns at the length check, so the same PIN is not validated a second time.
            s.clear()
        }
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }
}
