/*
 * Property delegate over a LiveEvent: reading gives the current value, or NO_EVENT and never null;
 * assigning posts the event with postValue.
 */
package com.elrivia.base.better.kotlin.event

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import kotlin.reflect.KProperty

/*
基于 Kotlin 代理实现的事件流代理
 */
class LiveEventProxy {
    private val liveEvent = LiveEvent()

    operator fun getValue(thisRef: Any?, property: KProperty<*>): Event {
        return liveEvent.value ?: NO_EVENT
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Event) {
        // The collection itself is never posted, only its members, one postValue each in list
        // order.
        if (value is EventCollection) {
            for (event in value.events) {
                liveEvent.postValue(event)
            }
        } else {
            liveEvent.postValue(value)
        }
    }

    fun observe(owner: LifecycleOwner, observer: Observer<Event>) {
        liveEvent.observe(owner, observer)
    }
}
