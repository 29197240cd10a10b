/*
 * Contract for property delegates bound to a preference key and an optional file. Implementations
 * supply reads, and the shared setValue writes through Prefs.put.
 */
package com.elrivia.utils.byme

import kotlin.reflect.KProperty

interface Preference<T> {

    val key: String

    val fileName: String?

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) =
        Prefs.put(key, value, fileName)

}
