/*
 * Lets callers show a single-choice selector and get back the picked index.
 */
package com.elrivia.app.ui.videoChat

interface DialogInterface {
    fun showSelectorDialog(
        title: String,
        items: Array<String>,
        defaultSelected: Int,
        selectedIndexCallback: (Int) -> Unit
    )
}
