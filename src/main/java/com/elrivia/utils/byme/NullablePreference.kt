/*
 * Property delegate that returns the stored value for the key, or null when nothing is stored or
 * the read fails.
 */
package com.elrivia.utils.byme

import kotlin.reflect.KProperty

internal class NullablePreference<T>(
    override val key: String,
    override val fileName: String? = null
) : Preference<T?> {

    override fun getValue(thisRef: Any?, property: KProperty<*>): T? =
        Prefs.get(key, fileName) as? T
}
