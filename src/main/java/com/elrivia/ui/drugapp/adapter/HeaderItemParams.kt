/*
 * Reports a header item as one parameter: its own key mapped to its tag.
 */
package com.elrivia.ui.drugapp.adapter

import com.elrivia.ui.drugapp.widget.FormItem

internal object HeaderItemParams : (FormItem)->Map<String,Any?>{
    override fun invoke(item: FormItem) = mapOf(item.key to item.contentTag)
}
