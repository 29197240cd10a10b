/*
 * Caches drug stock lists per id and sends the latest one through one shared live event. update
 * fetches for an id, drops entries whose countS is 0, caches and emits the result, while
 * updateIfNecessary emits a non-empty cached list instead of fetching.
 */
package com.elrivia.ui.drugapp.data

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import com.elrivia.base.better.kotlin.NiceOkFaker
import com.elrivia.base.better.kotlin.event.NiceLiveEvent
import com.elrivia.base.better.kotlin.helper.genericResponsePlugin
import com.elrivia.base.better.kotlin.helper.requestPlugin
import com.elrivia.ui.drugapp.data.bean.DrugStock

object DrugStocks {
    private val caches = mutableMapOf<Long, List<DrugStock>>()
    private val drugStocks = NiceLiveEvent<List<DrugStock>>()

    fun observe(owner: LifecycleOwner, callback: (List<DrugStock>) -> Unit) {
        drugStocks.observe(owner, Observer { drugs ->
            drugs?.forEach {
                // The emitted list is the same object stored in caches, so this also zeroes
                // selectCount on the cached entries.
                it.selectCount = 0
            }
            if (drugs != null) callback(drugs)
        })
    }

    fun update(id: Long) {
        NiceOkFaker.post {
            requestPlugin("https://www.drugapp.example/api/jkb.php?", "get_drugs_ph", "id" to id)
            genericResponsePlugin<DrugStock>()
            onSuccess<List<DrugStock>> {
                // Drugs without stock are left out
                drugStocks.value = it.filter { it.countS != 0 }.also {
                    caches[id] = it
                }
            }
        }.request()
    }

    fun updateIfNecessary(id: Long) {
        val lastDrugs = caches[id]
        // An empty cached list, where every drug had countS 0, is fetched again on each call.
        if (lastDrugs.isNullOrEmpty()) {
            update(id)
        } else {
            drugStocks.value = lastDrugs
        }
    }

    fun clear() {
        caches.clear()
        // The null emission is filtered out by observe, so no callback runs.
        drugStocks.value = null
    }
}
