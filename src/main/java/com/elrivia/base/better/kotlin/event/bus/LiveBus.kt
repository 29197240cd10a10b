package com.elrivia.base.better.kotlin.event.bus

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import java.util.concurrent.atomic.AtomicInteger

/**
 * Process-wide buses, one per key.
 */
private val buses = HashMap<String, Any>()

@Suppress("UNCHECKED_CAST")
private fun <B> bus(key: String, create: () -> B): B = synchronized(buses) { buses.getOrPut(key) { create() as Any } as B }

/**
 * The LiveData shared under key: what one screen sets there, the screens observing it get.
 */
fun <T> liveBus(key: String, @Suppress("UNUSED_PARAMETER") type: Class<T>): MutableLiveData<T> = bus("data:$key") { MutableLiveData<T>() }

/**
 * A signal without data.
 */
fun interface SimpleObserver {
    fun onChanged()
}

/**
 * A signal bus: call() tells every observer that is active (or becomes active) after it; an
 * observer added later does not get earlier calls.
 */
class SimpleLiveBus internal constructor() {
    private val calls = AtomicInteger()
    private val data = MutableLiveData<Int>()

    fun observe(owner: LifecycleOwner, observer: SimpleObserver) {
        val seen = calls.get()
        data.observe(owner, object : Observer<Int> {
            private var last = seen

            override fun onChanged(value: Int?) {
                if (value != null && value > last) {
                    last = value
                    observer.onChanged()
                }
            }
        })
    }

    fun call() {
        data.postValue(calls.incrementAndGet())
    }
}

fun simpleLiveBus(key: String): SimpleLiveBus = bus("signal:$key") { SimpleLiveBus() }

@JvmName("simpleLiveBusOf")
fun String.simpleLiveBus(): SimpleLiveBus = simpleLiveBus(this)
