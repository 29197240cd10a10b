/*
 * Reads one reflected field from an object and appends a column name/value pair to a list shared
 * across fields. A field with the Column annotation takes the annotation's name, or the field name
 * when that name is blank. A non-null value on such a field passes through the converter that
 * ColumnConverters returns for the annotation. An unannotated Boolean field is stored as 1 or 0,
 * while an annotated one skips that step.
 */
package com.elrivia.base.better.kotlin.sqlite.db

import com.elrivia.base.better.kotlin.helper.opt
import java.lang.reflect.Field

class FieldWrapper(private val field: Field) {

    fun read(reader: MutableList<Pair<String, Any?>>, value: Any?) {
        // Here value is the object that owns the field, and ColumnReflections has already made the
        // field accessible.
        var fieldValue = field.get(value)
        val column: Pair<String, Any?> = if (field.isAnnotationPresent(com.elrivia.base.better.kotlin.sqlite.db.Column::class.java)) {
            val annotation: com.elrivia.base.better.kotlin.sqlite.db.Column? = field.getAnnotation(com.elrivia.base.better.kotlin.sqlite.db.Column::class.java)
            annotation ?: throw java.lang.IllegalStateException("Can not get annotation for column: ${field.name}")
            // A null field value bypasses the converter and stays null.
            annotation.name.let { f ->
                Pair(if (f.isEmpty()) {
                    field.name
                } else {
                    f
                }, if (fieldValue != null) ColumnConverters.get(annotation.converter).fromValue(fieldValue) else fieldValue)
            }
        } else {
            val name = field.name
            // Booleans are stored as 1 / 0
            if (field.type == Boolean::class.javaPrimitiveType
                || field.type == Boolean::class.javaObjectType
            ) {
                // A null Boolean counts as false, so it is stored as 0.
                fieldValue = opt((fieldValue as Boolean?) ?: false, 1, 0)
            }
            Pair(name, fieldValue)
        }
        reader.add(column)
    }
}
