/*
 * Maps a pending-send response into one list: first the main record parsed from data, then the
 * records in its fj array. A status other than 1 throws instead.
 */
package com.elrivia.ui.homedoctor.healthexam

import com.elrivia.base.better.MineException
import com.elrivia.base.better.kotlin.helper.code
import com.elrivia.base.better.kotlin.helper.data
import com.elrivia.base.better.kotlin.helper.message
import com.elrivia.bean.kentity.HealthExamItemV2
import com.elrivia.utils.JsonUtils
import com.google.gson.JsonObject

object PendingSendResponseMapper: (JsonObject) -> List<HealthExamItemV2> {

    override fun invoke(it: JsonObject): List<HealthExamItemV2> {
        if (it.code("status") != 1) {
            throw MineException(0, it.message())
        } else {
            val data = it.data()
            return mutableListOf<HealthExamItemV2>().also {
                // Order matters: index 0 is always the data object itself, followed by the fj
                // entries. For example, two fj items give a list of three.
                it.add(JsonUtils.fromJson(data.asJsonObject, HealthExamItemV2::class.java))
                it.addAll(JsonUtils.fromJson<List<HealthExamItemV2>>(
                    data["fj"], JsonUtils.getListType(HealthExamItemV2::class.java)))
            }
        }
    }

}
