/*
 * Turns an object's declared fields into column name/value pairs, keeping one ReflectAdapter per
 * runtime class so that the field scan and the accessibility setup run once per class.
 */
package com.elrivia.base.better.kotlin.sqlite.db

import java.lang.reflect.Field
import kotlin.reflect.KClass

internal object ColumnReflections {
    // One adapter per class, built on first use
    private val adapters by lazy { mutableMapOf<KClass<out Any>, ReflectAdapter>() }
    operator fun get(from: Any, ignored: (Field) -> Boolean): Array<Pair<String, Any?>> {
        val kClass = from::class
        var adapter = adapters[kClass]
        if (adapter == null) {
            // Only the filter given on a class's first call decides its cached field list; later
            // filters are never consulted.
            adapter = ReflectAdapter(from::class.java.declaredFields.mapNotNull { f ->
                if (ignored(f)) {
                    return@mapNotNull null
                } else {
                    f.isAccessible = true
                    FieldWrapper(f)
                }
            })
            adapters[kClass] = adapter
        }
        return adapter.read(from)
    }
}
