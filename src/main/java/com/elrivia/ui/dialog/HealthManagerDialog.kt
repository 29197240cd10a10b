/*
 * Presents a HealthManagerView inside a dialog and forwards configuration to it. Both constructors
 * build the view at 360.getDp() height with an item array, and the title, content, editability and
 * hint setters write straight through to the view. onCreate attaches the view, sizes the window,
 * installs a default cancel handler if none was registered, and applies any setDefault call made
 * before creation. Submit and cancel callbacks decide through their Boolean result whether the
 * dialog stays open.
 */
package com.elrivia.ui.dialog

import android.content.Context
import android.os.Bundle
import android.support.annotation.ArrayRes
import android.support.v7.app.AppCompatDialog
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager

import com.elrivia.base.better.kotlin.helper.getDp
import com.elrivia.base.better.kotlin.helper.getScreenWidthPixels
import com.elrivia.bean.HealthManageContent
import com.elrivia.ui.R
import com.elrivia.view.ripe.HealthManagerView

class HealthManagerDialog : AppCompatDialog {

    /**
     * Built in every constructor, so it exists before onCreate and the delegating properties work
     * on a dialog that has not been shown yet.
     */
    private val healthManagerView: HealthManagerView

    // Deferred until onCreate when setDefault is called before the dialog is shown
    private var pendingRunnable: Runnable? = null
    /**
     * Set in onCreate; setDefault checks it to choose between calling the view at once and
     * deferring the call.
     */
    private var isCreated: Boolean = false
    /**
     * Set by any onCancel call, including the default one made from onCreate, so creating the
     * dialog does not replace a handler the caller registered earlier.
     */
    private var hasCancelAction: Boolean = false

    /**
     * Java callers get (Context) and (Context, Array) overloads; a null item array is passed to
     * the view unchanged.
     */
    @JvmOverloads
    constructor(context: Context, items: Array<CharSequence>? = null) : super(context, R.style.dialog) {
        healthManagerView = HealthManagerView(context, height = 360.getDp(), items = items)
    }

    /**
     * Loads the items from a string-array resource; an id that does not resolve makes getTextArray
     * throw.
     */
    constructor(context: Context, @ArrayRes itemsResId: Int) : super(context, R.style.dialog) {
        healthManagerView = HealthManagerView(context, height = 360.getDp(), items = context.resources.getTextArray(itemsResId))
    }

    var content: HealthManageContent?
        get() = healthManagerView.content
        set(value) {
            healthManagerView.content = value
        }

    var isEditable: Boolean
        get() = healthManagerView.isEditable
        set(value) {
            healthManagerView.isEditable = value
        }

    var searchHint: CharSequence?
        get() = healthManagerView.searchHint
        set(value) {
            healthManagerView.searchHint = value
        }

    /**
     * The title is shown by the view itself rather than set on the dialog window.
     */
    override fun setTitle(title: CharSequence?) {
        healthManagerView.title = title
    }

    override fun setTitle(titleId: Int) {
        healthManagerView.title = context.getText(titleId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(healthManagerView)

        // The keyboard stays hidden when the dialog appears, and the window pans instead of
        // resizing when it opens; width is the screen width less 40.getDp(), e.g. 1080 - 120 = 960
        // px if getDp returns 120.
        window?.apply {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            setLayout(context.getScreenWidthPixels() - 40.getDp(), ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }

        // onCancel() installs the default cancel handler here only when no cancel action was
        // set before the dialog was created.
        isCreated = true

        // Default cancel handler: dismiss the dialog
        if (!hasCancelAction) onCancel()
        pendingRunnable?.run()
        pendingRunnable = null
    }

    /**
     * The action returns true to keep the dialog open and false to dismiss it; either way its
     * result is handed back to the view's submit callback.
     */
    fun onSubmit(text: CharSequence? = null, action: (HealthManageContent) -> Boolean) {
        healthManagerView.onSubmit(text) {
            val handled = action(it)
            if (!handled) {
                dismiss()
            }
            handled
        }
    }

    /**
     * With the default action, which returns false, cancelling just dismisses; an action returning
     * true keeps the dialog open.
     */
    fun onCancel(text: CharSequence? = null, action: () -> Boolean = { false }) {
        hasCancelAction = true
        healthManagerView.onCancel(text) {
            if (!action()) {
                dismiss()
            }
        }
    }

    fun onStateChanged(action: (isOpen: Boolean) -> Unit) {
        healthManagerView.onStateChanged(action)
    }

    /**
     * Until the dialog is first created, only the most recent keyword is kept. An earlier pending
     * call is overwritten.
     */
    fun setDefault(keyword: String) {
        if (isCreated) {
            healthManagerView.setDefault(keyword)
        } else {
            pendingRunnable = Runnable {
                healthManagerView.setDefault(keyword)
            }
        }
    }

    /**
     * Returns whatever the view produces for the key and type; the content is read-only unless
     * editable is passed.
     */
    @JvmOverloads
    fun bind(key: String, type: Int, editable: Boolean = false): HealthManageContent? {
        return healthManagerView.bind(key, type, editable)
    }

    /**
     * Unlike the key overload, this one makes the content editable by default.
     */
    @JvmOverloads
    fun bind(content: HealthManageContent, editable: Boolean = true) {
        healthManagerView.bind(content, editable)
    }
}
