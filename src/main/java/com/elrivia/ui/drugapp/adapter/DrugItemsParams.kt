/*
 * Turns a batch list stored as an item's tag into a "drugs" parameter, with one map per batch. A
 * null or non-list tag gives an empty map.
 */
package com.elrivia.ui.drugapp.adapter

import com.elrivia.ui.drugapp.data.bean.DrugStock
import com.elrivia.ui.drugapp.widget.FormItem

internal object DrugItemsParams : (FormItem) -> Map<String,Any?>{
    override fun invoke(item: FormItem): Map<String, Any?> =
        when(val tag = item.contentTag){
            null -> emptyMap()
            is List<*> -> {
                // Only the List type is checked here; an element that is not a DrugStock fails
                // inside the map below.
                val list = tag as List<DrugStock>
                val drugs = list.map {
                    mapOf(
                          "kid" to it.id,
                        "p_num" to it.batchNumber,
                        "o_num" to it.selectCount,
                        "endtime" to it.endtime
                    )
                }
                mapOf("drugs" to  drugs)
            }
            else -> {
                emptyMap()
            }
        }
}
