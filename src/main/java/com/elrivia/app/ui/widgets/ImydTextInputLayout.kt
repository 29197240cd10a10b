package com.elrivia.app.ui.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elrivia.ui.R
import com.google.android.material.textfield.TextInputLayout

class ImydTextInputLayout : TextInputLayout {

    private var alertIcon: Drawable? = null
    private var alertColor: Int? = null
    private var errorView: TextView? = null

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
        alertIcon = context.getDrawable(R.drawable.ic_warning_24dp)
        alertColor = ContextCompat.getColor(context, R.color.alert_red)
        alertIcon?.setTint(alertColor!!)

        val iconSize = context.resources.getDimensionPixelSize(R.dimen.alert_icon_size)
        alertIcon?.setBounds(0, 0, iconSize, iconSize)
        if (isErrorEnabled) setupErrorView()
    }

    override fun setErrorEnabled(enabled: Boolean) {
        super.setErrorEnabled(enabled)
        if (enabled) {
            setupErrorView()
        }
    }

    private fun setupErrorView() {

        errorView = findViewById(R.id.textinput_error)
        errorView?.setCompoundDrawablesWithIntrinsicBounds(null, null, alertIcon, null)
        val params = errorView?.layoutParams
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        errorView?.layoutParams = params
        errorView?.gravity = Gravity.CENTER_VERTICAL

    }
}
