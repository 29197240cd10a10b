/*
 * Sends an item's displayed text, not its tag, as "oprice".
 */
package com.elrivia.ui.drugapp.adapter

import com.elrivia.ui.drugapp.widget.FormItem

internal object OldPriceParams : (FormItem)->Map<String,Any?>{
    override fun invoke(item: FormItem) = mapOf("oprice" to item.contentText)
}
