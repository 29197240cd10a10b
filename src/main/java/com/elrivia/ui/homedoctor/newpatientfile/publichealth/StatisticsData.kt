/*
 * Caches the user's DiseaseTarget statistics from the server and returns them whole or filtered by
 * category. prepare starts an asynchronous request to fill the cache, and getDataList fetches on
 * IO when the cache is not marked prepared. getDataListByType reads only the cache, so it returns
 * empty until one of the other two has filled it. isPrepared becomes true only after a non-empty
 * response.
 */
package com.elrivia.ui.homedoctor.newpatientfile.publichealth

import com.elrivia.base.better.MineException
import com.elrivia.base.better.kotlin.NiceOkFaker
import com.elrivia.base.better.kotlin.RequestPairs
import com.elrivia.base.better.kotlin.helper.code
import com.elrivia.base.better.kotlin.helper.message
import com.elrivia.database.UserManager
import com.elrivia.ui.homedoctor.bean.DiseaseTarget
import com.elrivia.utils.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object StatisticsData {

    const val TYPE_HEALTH = 1

    const val TYPE_SUB_HEALTH = 2

    const val TYPE_HABITUS = 3

    const val TYPE_AGE = 4

    const val TYPE_MATERNITY = 5

    const val TYPE_DISEASE = 6

    /**
     * The shared cache; every read and write synchronizes on this list.
     */
    private val list: MutableList<DiseaseTarget> = mutableListOf()

    @Volatile
    private var isPrepared = false

    fun prepare() {
        // An empty response leaves isPrepared false and the list empty, so a later call sends the
        // request again.
        if (isPrepared || list.isNotEmpty()) return
        createRequest().onSuccess<List<DiseaseTarget>> {
            synchronized(list) {
                list.clear()
                list.addAll(it)
                // Only mark as prepared once the server actually returned data
                if (it.isNotEmpty()) isPrepared = true
            }
        }.request()
    }

    private fun createRequest(): NiceOkFaker {
        return NiceOkFaker.post {
            url("http://www.health-service.example/api/ysb.php?")
            formParameters {
                "action" - "get_statistics"
                "data" - RequestPairs().apply {
                    "username" - UserManager.getUsername()
                }
            }
            mapJsonResponse {
                val code = it.code("status")
                // Any status other than 1 is thrown as a MineException carrying the server
                // message, instead of being parsed as data.
                if (code != 1) {
                    val message = it.message()
                    throw MineException(0, message)
                }

                JsonUtils.fromJson<List<DiseaseTarget>>(
                    it.get("data"),
                    JsonUtils.getListType(DiseaseTarget::class.java)
                )
            }
        }
    }

    suspend fun getDataList(): List<DiseaseTarget> {
        if (isPrepared) return synchronized(list) { list.toList() }
        return withContext(Dispatchers.IO) {
            createRequest().safeExecute(listOf<DiseaseTarget>()).also {
                synchronized(list) {
                    list.clear()
                    list.addAll(it)
                    // Only mark as prepared once the server actually returned data
                    if (it.isNotEmpty()) isPrepared = true
                }
            }
        }
    }

    /**
     * For example, with filterVisible true, only rows whose visible is "1" and whose category
     * equals type are kept. The result is a new list built under the lock.
     */
    fun getDataListByType(@StatisticsType type: Int, filterVisible: Boolean = true): List<DiseaseTarget> {
        return synchronized(list) {
            list.filter {
                if (filterVisible) it.visible == "1" else true
            }.filter {
                it.category == type
            }
        }
    }
}
