package com.elrivia.app.ui.createChat

import android.content.DialogInterface

/**
 * Shared stateless handler for a dialog button that needs no action.
 */
internal object CallClickedListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        // Nothing to do on click.
    }
}
