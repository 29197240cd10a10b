/*
 * Property delegate that returns the stored preference value, or a freshly computed default when
 * nothing is stored under the key or the read fails.
 */
package com.elrivia.utils.byme

import kotlin.reflect.KProperty

internal class NonNullPreference<T : Any>(
    override val key: String,
    override val fileName: String? = null,
    private val defaultValue: () -> T
) : Preference<T> {

    override operator fun getValue(thisRef: Any?, property: KProperty<*>): T =
        Prefs.get(key, fileName) as? T ?: defaultValue()
}
