/*
 * Maps a form item to a "did" parameter holding its tag.
 */
package com.elrivia.ui.drugapp.adapter

import com.elrivia.ui.drugapp.widget.FormItem

internal object DrugIdParams : (FormItem) -> Map<String,Any?>{
    override fun invoke(item: FormItem) = mapOf("did" to item.contentTag)
}
