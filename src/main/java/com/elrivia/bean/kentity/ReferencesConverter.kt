package com.elrivia.bean.kentity

import com.elrivia.base.better.kotlin.sqlite.db.ValueConverter
import com.elrivia.utils.JsonUtils

/**
 * Stores a project's reference ranges in one column as their JSON text.
 */
class ReferencesConverter : ValueConverter<List<Pie>, String> {
    override fun fromValue(value: List<Pie>): String = JsonUtils.toJson(value)

    override fun toValue(value: String): List<Pie> =
        JsonUtils.fromJson(value, JsonUtils.getListType(Pie::class.java))
}
