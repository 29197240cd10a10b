/*
 * Keeps one shared drug category list in a live event, fetched with the current username and led
 * by the ALL entry. Observers skip nulls, updateIfNecessary fetches only when nothing non-empty is
 * held, and clear resets the list to null so the next call fetches again.
 */
package com.elrivia.ui.drugapp.data

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import com.elrivia.base.better.kotlin.NiceOkFaker
import com.elrivia.base.better.kotlin.event.NiceLiveEvent
import com.elrivia.base.better.kotlin.helper.genericResponsePlugin
import com.elrivia.base.better.kotlin.helper.requestPlugin
import com.elrivia.base.better.kotlin.helper.toJson
import com.elrivia.database.UserManager
import com.elrivia.ui.drugapp.data.bean.DrugCategory

object DrugCategories {
    private val categories = NiceLiveEvent<List<DrugCategory>>()

    fun observe(owner: LifecycleOwner, callback: (List<DrugCategory>) -> Unit) {
        // Null values are dropped, so clear() never reaches callbacks.
        categories.observe(owner, Observer { if (it != null) callback(it) })
    }

    fun update() {
        NiceOkFaker.post {
            requestPlugin("https://www.drugapp.example/api/jkb.php?",
                    "action" to "drugstype_list",
                    "data" to mapOf("username" to UserManager.username).toJson())
            genericResponsePlugin<DrugCategory>()
            onSuccess<List<DrugCategory>> {
                // The "all" entry always leads the list
                categories.value = it.toMutableList().apply { add(0, DrugCategory.ALL) }
            }
        }.request()
    }

    fun updateIfNecessary(force: Boolean = false) {
        val lastCategories = categories.value
        // A successful update never yields an empty list because ALL is always added, so this
        // mainly catches null.
        if (lastCategories.isNullOrEmpty()) {
            update()
        } else if (force) {
            // Re-emit the current list to notify observers again
            categories.value = categories.value
        }
    }

    fun clear() {
        categories.value = null
    }
}
