/*
 * A stateless mapper that throws MineException with the server message for any status other than
 * 1. Otherwise it deserializes the data object into one HealthExamItemV2.
 */
package com.elrivia.ui.homedoctor.healthexam

import com.elrivia.base.better.MineException
import com.elrivia.base.better.kotlin.helper.code
import com.elrivia.base.better.kotlin.helper.message
import com.elrivia.bean.kentity.HealthExamItemV2
import com.elrivia.utils.JsonUtils
import com.google.gson.JsonObject

object DetailResponseMapper : (JsonObject) -> HealthExamItemV2 {

    override fun invoke(it: JsonObject): HealthExamItemV2 {
        if (it.code("status") != 1) {
            throw MineException(0, it.message())
        } else {
            return JsonUtils.fromJson(it["data"], HealthExamItemV2::class.java)
        }
    }

}
