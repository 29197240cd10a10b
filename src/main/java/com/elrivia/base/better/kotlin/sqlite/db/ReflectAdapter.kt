/*
 * Builds a row from an object: every FieldWrapper appends one name/value pair to the list, in the
 * list's order.
 */
package com.elrivia.base.better.kotlin.sqlite.db

internal class ReflectAdapter(private val fields: List<FieldWrapper>) {
    fun read(readFrom: Any): Array<Pair<String, Any?>> {
        val list = mutableListOf<Pair<String, Any?>>()
        for (wrapper in fields) {
            wrapper.read(list, readFrom)
        }
        return list.toTypedArray()
    }
}
