/*
 * Property delegate that holds its value only through a WeakReference, so reads return null once
 * the value is collected. The initializer runs once, at construction.
 */
package com.elrivia.base.better.kotlin.helper

import java.lang.ref.WeakReference
import kotlin.reflect.KProperty

class Weak<T>(initializer:()->T?) {
    private var reference = WeakReference<T?>(initializer())

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T? = reference.get()

    operator fun setValue(thisRef: Any?, property: KProperty<*>,value: T?){
        reference = WeakReference(value)
    }
}

fun <T> weak(initializer:()->T?) = Weak<T>(initializer)
