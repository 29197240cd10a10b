/*
 * Wraps every observer so that SingleEvent and null values reach observers only once per setValue,
 * while other Events pass on every delivery. setValue raises a pending flag shared by all
 * wrappers; the first wrapper to see it clears it and forwards. Among several observers, only one
 * gets a given SingleEvent, and a redelivery without a new setValue is dropped.
 */
package com.elrivia.base.better.kotlin.event

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.support.annotation.MainThread
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Shared placeholder with what = -1, returned by LiveEventProxy when nothing has been set.
 */
internal val NO_EVENT = Event()

/**
 * 兼容 NiceLiveEvent 的 Event 事件流
 */
class LiveEvent : NiceLiveEvent<Event>() {

    private val pending = AtomicBoolean(false)

    // Caller's observer to the wrapper registered for it, so removeObserver can find it.
    private val wrappers = HashMap<Observer<Event>, ObserverWrapper>()

    override fun observe(owner: LifecycleOwner, observer: Observer<Event>) {
        // getOrPut reuses an existing wrapper, so registering the same observer twice hands the
        // same object to super and removeObserver can still find it.
        super.observe(owner, wrappers.getOrPut(observer) { ObserverWrapper(observer) })
    }

    override fun observeForever(observer: Observer<Event>) {
        super.observeForever(wrappers.getOrPut(observer) { ObserverWrapper(observer) })
    }

    @MainThread
    override fun removeObserver(observer: Observer<Event>) {
        val wrapper = wrappers.remove(observer)
        if (wrapper != null) {
            super.removeObserver(wrapper)
        } else {
            // A wrapper passed in directly is removed from the map by value, so no stale entry
            // remains.
            if (observer is ObserverWrapper) {
                wrappers.values.remove(observer)
            }
            super.removeObserver(observer)
        }
    }

    @MainThread
    override fun setValue(t: Event?) {
        pending.set(true)
        super.setValue(t)
    }

    private inner class ObserverWrapper(
        private val observer: Observer<Event>
    ) :Observer<Event> {

        override fun onChanged(event: Event?) {
            if (event == null || event is SingleEvent) {
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(event)
                }
            } else {
                observer.onChanged(event)
            }
        }
    }
}
