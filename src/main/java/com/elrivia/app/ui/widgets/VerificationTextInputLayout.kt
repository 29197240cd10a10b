package com.elrivia.app.ui.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.elrivia.ui.R
import com.google.android.material.textfield.TextInputLayout
import com.velsavio.logs.IMLog
import com.velsavio.utils.KeyboardUtils

class VerificationTextInputLayout : TextInputLayout {

    private val TAG = javaClass.simpleName
    private val editViews = mutableListOf<EditText>()

    var verificationCodeListener: VerificationCodeListener? = null
    private var errorView: TextView? = null
    private var alertIcon: Drawable? = null
    private var alertColor: Int? = null
    internal var isCollectingInput: Boolean = false

    private val onEditorActionListener = object : TextView.OnEditorActionListener {
        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            if (actionId == EditorInfo.IME_ACTION_PREVIOUS) {
                v?.focusSearch(View.FOCUS_LEFT)?.requestFocus()
                return true
            }
            return false
        }

    }

    constructor(context: Context) : super(context) {
        setupViewItems(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setupViewItems(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setupViewItems(context)
    }

    private fun setupViewItems(context: Context) {
        inflate(context, R.layout.verification_text_input_layout, this)
        val rootLayout: ConstraintLayout = rootView.findViewById(R.id.rootLayout)

        val placeholderViews = arrayListOf(
                rootLayout.findViewById<View>(R.id.placeholderEtField1),
                rootLayout.findViewById(R.id.placeholderEtField2),
                rootLayout.findViewById(R.id.placeholderEtField3),
                rootLayout.findViewById(R.id.placeholderEtField4),
                rootLayout.findViewById(R.id.placeholderEtField5),
                rootLayout.findViewById(R.id.placeholderEtField6)
        )


        rootLayout.children.forEach { view ->
            if (view is EditText) {

                editViews.add(view)

                val index = editViews.indexOf(view)
                val placeholderView = placeholderViews[index]

                view.onFocusChangeListener = FocusChangedListener(placeholderView)
                view.setOnEditorActionListener(onEditorActionListener)

                view.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        if (isCollectingInput) {
                            return
                        }

                        val id = view.id
                        if (id == R.id.etField6 && s != null && s.isNotEmpty()) {
                            handleVerificationCode()
                        } else {
                            if (s != null && s.isNotEmpty()) {
                                val next = view.focusSearch(View.FOCUS_RIGHT)
                                next?.requestFocus()
                            }
                        }

                        this@VerificationTextInputLayout.setError(null)
                    }


                })

            }

        }

        alertIcon = context.getDrawable(R.drawable.ic_warning_24dp)
        alertColor = ContextCompat.getColor(context, R.color.alert_red)
        alertIcon?.setTint(alertColor!!)
        errorView = findViewById(R.id.tvError)


        val iconSize = context.resources.getDimensionPixelSize(R.dimen.alert_icon_size)
        alertIcon?.setBounds(0, 0, iconSize, iconSize)
        errorView?.setCompoundDrawables(null, null, alertIcon, null)
    }

    internal fun handleVerificationCode() {
        val verificationCode = StringBuilder()
        isCollectingInput = true
        editViews.forEachIndexed { index, editText ->
            if (editText.text.isNotEmpty()) {
                // digits are grouped in threes separated by a dash
                if (index > 0 && (index % 3 == 0)) {
                    verificationCode.append('-')
                }
                verificationCode.append(editText.text)
                editText.setText("", TextView.BufferType.EDITABLE)
                editText.requestFocus()
            }
        }
        isCollectingInput = false
        if (editViews.isNotEmpty()) {
            editViews[0].requestFocus()
        }
        verificationCodeListener?.codeEntered(verificationCode.toString())
    }

    private fun dotLayerVisible(background: Drawable?, visible: Boolean) {
        if (background is LayerDrawable) {
            background.findDrawableByLayerId(R.id.dotLayer)?.alpha = if (visible) 255 else 0
        } else {
            IMLog.e(TAG, "dotLayerVisible :: background is not instance of LayerDrawable")
        }
    }

    fun setError(error: String?) {
        if (error.isNullOrEmpty()) {
            errorView?.visibility = View.INVISIBLE
        } else {
            errorView?.visibility = View.VISIBLE
            errorView?.text = error
        }
    }

    internal class FocusChangedListener(private val placeholderView: View) : View.OnFocusChangeListener {
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            if (v is EditText) {
                if (hasFocus) {
                    v.setText("", TextView.BufferType.EDITABLE)
                    v.postDelayed({
                        KeyboardUtils.showKeyboard(v)
                    }, 100L)
                }
                placeholderView.visibility = if (v.text?.isEmpty() == true && !hasFocus) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }
    }

    interface VerificationCodeListener {
        fun codeEntered(verificationCode: String)
    }
}
