/*
 * Identity ValueConverter that passes values through unchanged in both directions.
 */
package com.elrivia.base.better.kotlin.sqlite.db

class DefaultValueConverter : ValueConverter<Any, Any> {
    override fun fromValue(value: Any): Any {
        return value
    }

    override fun toValue(value: Any): Any {
        return value
    }
}
