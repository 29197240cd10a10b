/*
 * Parses the comparison response into the projects whose name matches the builder's name,
 * collected across every exam record in the data array. A status other than 1 throws an exception
 * instead.
 */
package com.elrivia.ui.homedoctor.healthexam

import com.elrivia.base.better.MineException
import com.elrivia.base.better.kotlin.helper.code
import com.elrivia.base.better.kotlin.helper.message
import com.elrivia.bean.kentity.HealthExamItemV2
import com.elrivia.bean.kentity.SimpleHealthProject
import com.elrivia.utils.JsonUtils
import com.google.gson.JsonObject

class CompareResponseMapper (
    private val builder: CompareRequestBuilder
): (JsonObject) -> List<SimpleHealthProject> {

    override fun invoke(it: JsonObject): List<SimpleHealthProject> {
        // Any status other than 1 throws MineException with code 0 and the response's message, so
        // no list is built.
        if (it.code("status") != 1) {
            throw MineException(0, it.message())
        } else {
            val list: MutableList<SimpleHealthProject> = mutableListOf()
            val data = JsonUtils.fromJson<List<HealthExamItemV2>>(
                it["data"],
                JsonUtils.getListType(HealthExamItemV2::class.java)
            )
            for (item in data) {
                item.projects.forEach { child ->
                    child.let {
                        // The match is on exact name equality. For example, two records that each
                        // hold one project with the builder's name give a list of two, and no
                        // match gives an empty list.
                        if (it.name == builder.name) {
                            list.add(it)
                        }
                    }
                }
            }
            return list
        }
    }

}
