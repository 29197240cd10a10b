/*
 * Keeps one process-wide member list per type and delivers it to lifecycle observers through a
 * single shared live event. update fetches and parses the list, prepends an all-entries member,
 * and caches the result as it publishes it. updateIfNecessary serves from that cache where it can,
 * and clear empties both the cache and the event.
 */
package com.elrivia.ui.drugapp.data

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import com.elrivia.base.better.MineException
import com.elrivia.base.better.kotlin.NiceOkFaker
import com.elrivia.base.better.kotlin.event.NiceLiveEvent
import com.elrivia.base.better.kotlin.helper.code
import com.elrivia.base.better.kotlin.helper.message
import com.elrivia.base.better.kotlin.helper.requestPlugin
import com.elrivia.base.better.kotlin.helper.toJson
import com.elrivia.database.UserManager
import com.elrivia.ui.drugapp.data.bean.DrugAssMember
import com.elrivia.utils.JsonUtils
import com.google.gson.JsonArray

object DrugAssMembers {
    private val members =
        NiceLiveEvent<List<DrugAssMember>>()

    /**
     * Keyed by the type passed to update; each entry is the exact list last published for that
     * type, prepended entry included.
     */
    private val caches =
        mutableMapOf<Int, List<DrugAssMember>>()

    fun observe(owner: LifecycleOwner, callback: (List<DrugAssMember>) -> Unit) =
        members.observe(owner, Observer {
            // Null values, such as the one set by clear, never reach the callback.
            it?.also(callback)
        })

    fun update(type: Int) {
        NiceOkFaker.post {
            requestPlugin(
                "https://www.api-host.example/api/jkb.php?",
                "action" to "my_dealer_list",
                "data" to mapOf(
                    "type" to type,
                    "username" to UserManager.username
                ).toJson()
            )
            mapJsonResponse<Any> {
                if (it.code("status") != 1) {
                    throw MineException(0, it.message())
                }
                // The data field may be an array or a single object; a single object becomes a
                // one-element list.
                val temp = when (val data = it.get("data")) {
                    is JsonArray -> JsonUtils.fromJson<List<DrugAssMember>>(
                        data,
                        JsonUtils.getListType(DrugAssMember::class.java)!!
                    )
                    else -> listOf(JsonUtils.fromJson<DrugAssMember>(
                        data.asJsonObject,
                        DrugAssMember::class.java
                    ))
                }
                temp
            }
            onSuccess<List<DrugAssMember>> {
                members.value = it.toMutableList().apply {
                    // Type 1 gets ALL_DEALER at the head of the list, and every other type gets
                    // ALL_CLIENT.
                    add(
                        0,
                        if (type == 1) DrugAssMember.ALL_DEALER else DrugAssMember.ALL_CLIENT
                    )
                }.also {
                    caches[type] = it
                }
            }
        }.request()
    }

    /**
     * A successful update always caches at least the prepended entry, so this fetches only when
     * nothing is cached for the type. Otherwise force republishes the cached list without a
     * request, and without force nothing happens.
     */
    fun updateIfNecessary(type: Int, force: Boolean = false) = caches[type].run {
        if (isNullOrEmpty()) {
            update(type)
        } else if (force) {
            members.value = this
        } else {
        }
    }

    fun clear() {
        caches.clear()
        members.value = null
    }
}
