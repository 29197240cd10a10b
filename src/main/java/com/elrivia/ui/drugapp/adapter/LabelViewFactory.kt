/*
 * Inflates the item_tag layout without a parent, so it sets explicit wrap-content layout params.
 * The cast fails if the layout root is not a TextView.
 */
package com.elrivia.ui.drugapp.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

internal class LabelViewFactory(private val context: Context) : ()-> TextView {
    override fun invoke(): TextView {
       return (View.inflate(context, com.elrivia.ui.R.layout.item_tag, null)).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        } as TextView
    }
}
