/*
 * Builds the PIN-reset screen. It copies the username, password and reset token from the fragment
 * arguments into the view model. It then wires every EditText child of the pin layout so that
 * typing moves focus right and deleting moves it left. Each change rebuilds the whole PIN and
 * hands it to the view model to be checked. The view model's isSetButtonEnabled and showHelp
 * values drive the set button and the help text, and a click on the button calls submit. Arguments
 * must be attached before onCreateView runs.
 */
package com.elrivia.app.ui.frontDoor

import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.view.children
import androidx.databinding.DataBindingUtil
import com.elrivia.ui.R
import com.elrivia.ui.databinding.FragmentResetPinBinding
import com.velsavio.extensions.afterTextChanged

class ResetPinFragment : FrontDoorNavigateFragment<ResetPinViewModel>() {

    companion object {
        /**
         * Arguments are attached only when the bundle is non-null. A fragment created with null
         * therefore throws as soon as onCreateView runs.
         */
        fun createFragment(arg: Bundle?): ResetPinFragment {
            val fragment = ResetPinFragment()
            if (null != arg) {
                fragment.arguments = arg
            }
            return fragment
        }
    }

    private lateinit var binding: FragmentResetPinBinding

    override fun getViewModelClass(): Class<ResetPinViewModel> = ResetPinViewModel::class.java

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_reset_pin,
                container,
                false
        )

        if (null==arguments) {
            throw IllegalArgumentException("arguments are empty")
        }

        // Keys are checked in the order username, password, reset_token, and the first missing key
        // decides the exception message. The view model receives the values only when all three
        // keys are present.
        arguments?.let {
            if (it.containsKey("username")) {
                val username = it.getString("username")!!
                if (it.containsKey("password")) {
                    val password = it.getString("password")!!
                    if (it.containsKey("reset_token")) {
                        val token = it.getString("reset_token")!!
                        viewModel.setArguments(username, password, token)
                    } else {
                        throw IllegalArgumentException("token is empty")
                    }
                } else {
                    throw IllegalArgumentException("password is empty")
                }
            } else {
                throw IllegalArgumentException("username is empty")
            }

        }

        val pinLayout = binding.pinLayout
        // Only direct EditText children take part, and any other child view is skipped.
        pinLayout.children.forEach {
            if (it is EditText) {
                it.afterTextChanged { text ->
                    if (text.length > 0) {
                        // focusSearch can find no neighbour, for example when typing in the
                        // rightmost field. The safe call then leaves focus where it is.
                        it.focusSearch(View.FOCUS_RIGHT)?.requestFocus()
                    } else {
                        it.focusSearch(View.FOCUS_LEFT)?.requestFocus()
                    }
                    // Every edit, deletions included, re-validates the full PIN rather than only
                    // the changed field.
                    validatePinAndProceed()
                }
                // The dot placeholder depends on focus as well as text, so it is refreshed on
                // every focus change too.
                it.setOnFocusChangeListener { _, _ -> updateDotLayerVisibility(it) }
            }
        }

        viewModel.isSetButtonEnabled.observe(viewLifecycleOwner, {
            // A null value is ignored, so the button keeps its previous enabled state.
            it?.let {
                binding.setButton.isEnabled = it
            }
        })
        binding.setButton.setOnClickListener { viewModel.submit() }

        viewModel.showHelp.observe(viewLifecycleOwner, {
            // Both null and false hide the help text, so it is shown only for true.
            binding.helpTextView.visibility = if (true == it) View.VISIBLE else View.GONE
        })
        return binding.root
    }

    // The dot placeholder is shown only for an empty field without focus.
    private fun updateDotLayerVisibility(it: EditText) {
        // For example, an empty field that has focus gets false and hides its dot, while an empty
        // field without focus shows it.
        val isEmpty: Boolean = 0 == it.text.length && !it.hasFocus()
        // Each field's background must be a LayerDrawable, otherwise this cast throws.
        val layerDrawable: LayerDrawable = it.background as LayerDrawable
        val drawable: Drawable? = layerDrawable.findDrawableByLayerId(R.id.dotLayer)
        // Alpha 255 draws the dot fully and 0 hides it. If no dotLayer layer exists, nothing
        // changes.
        drawable?.alpha = if (isEmpty) 255 else 0
    }

    private fun validatePinAndProceed() {
        val stringBuilder = StringBuilder()
        val pinLayout = binding.pinLayout
        // Digits are joined in child order and empty fields are skipped. For example, fields "1",
        // "", "3" give the PIN "13".
        pinLayout.children.forEach {
            if (it is EditText) {
                if (it.text.length > 0) {
                    stringBuilder.append(it.text)
                }
                updateDotLayerVisibility(it)
            }
        }
        viewModel.setAndValidatePin(stringBuilder.toString())
    }

}
