/*
 * Provides a ViewModel that tracks the requests it builds and emits one-shot events through a
 * LiveEventProxy. Request tracking is delegated to a SimpleNiceOkFakerScope and keyed storage to a
 * SimpleViewModelBag. Clearing the model cancels all tracked requests and empties the bag.
 */
package com.elrivia.base.better.kotlin

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.support.annotation.CallSuper
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.event.EventObservableView
import com.elrivia.base.better.kotlin.event.LiveEventProxy

open class NiceViewModel
    : ViewModel(), NiceOkFakerScope by SimpleNiceOkFakerScope(), ViewModelBag by SimpleViewModelBag() {
    private val liveEventProxy: LiveEventProxy = LiveEventProxy()

    // Reads and writes go through liveEventProxy as a delegate. The setter's JvmName keeps it from
    // clashing on the JVM with the explicit setEvent below.
    var event: Event by liveEventProxy
        @JvmName("postEvent") set

    fun setEvent(event: Event) {
        this.event = event
    }

    // Each builder registers its request with addRequest before returning it, so onCleared can
    // cancel it. The typed variants differ only by JvmName so their signatures stay apart.
    fun get(url: String? = null, action: (NiceOkFaker.() -> Unit)? = null): NiceOkFaker {
        val faker = NiceOkFaker.get(url = url, action = action)
        addRequest(faker)
        return faker
    }

    fun post(url: String? = null, action: (NiceOkFaker.() -> Unit)? = null): NiceOkFaker {
        val faker = NiceOkFaker.post(url = url, action = action)
        addRequest(faker)
        return faker
    }

    @JvmName("getTyped")
    fun <T> get(url: String? = null, action: NiceOkFaker.Typed<T>.() -> Unit): NiceOkFaker.Typed<T> {
        val faker = NiceOkFaker.get(url = url, action = action)
        addRequest(faker)
        return faker
    }

    @JvmName("postTyped")
    fun <T> post(url: String? = null, action: NiceOkFaker.Typed<T>.() -> Unit): NiceOkFaker.Typed<T> {
        val faker = NiceOkFaker.post(url = url, action = action)
        addRequest(faker)
        return faker
    }

    fun observeEvent(owner: LifecycleOwner, observer: (Event) -> Unit) {
        liveEventProxy.observe(owner, Observer {
            // Null values from the proxy are dropped, so callers only ever receive real events.
            if (it == null) return@Observer
            observer(it)
        })
    }

    fun observeEvent(owner: EventObservableView) {
        liveEventProxy.observe(owner, Observer {
            if (it == null) return@Observer
            owner.onEventChanged(it)
        })
    }

    @CallSuper
    override fun onCleared() {
        // Requests are cancelled before the bag is cleared. A subclass must call super, or its
        // requests stay live.
        cancelAll()
        clear()
    }
}
