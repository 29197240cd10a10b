/*
 * Batches key/value updates: add stores each pair in a concurrent map and pings a subject, and
 * once no add has come for two seconds the pending pairs are drained into one map and passed to
 * the consumer on the observe scheduler. A repeated key keeps only its latest value. After
 * dispose, add just logs and drops the pair.
 */
package com.velsavio.rx

import com.velsavio.logs.IMLog
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

private val TAG = DebouncedBufferedOperations::class.java.simpleName

/**
 * Utility class to buffer operations
 * Buffering is done in 2 seconds
 */
class DebouncedBufferedOperations<T, V>(
    private val consumer: Consumer<Map<T, V>>,
    errConsumer: (Throwable) -> Unit,
    observeScheduler: Scheduler = Schedulers.io()
) {
    constructor(consumer: Consumer<Map<T, V>>) : this(consumer, {
        IMLog.e(TAG, "failed=${it.message}")
    })

    private val concurrentHashMap = ConcurrentHashMap<T, V>()
    private val publishSubject = PublishSubject.create<Any>()

    /**
     * Adds at 0 s, 1 s and 1.5 s produce a single flush at about 3.5 s.
     */
    private val disposable: Disposable =
        publishSubject
            .debounce(2, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(observeScheduler)
            .subscribe({
                val map = HashMap<T, V>()
                for (key in concurrentHashMap.keys) {
                    // Removing key by key hands each value over once; a null result is skipped.
                    concurrentHashMap.remove(key)?.let { map[key] = it }
                }
                consumer.accept(map)
            }, errConsumer)

    fun dispose() {
        disposable.dispose()
    }

    fun add(key: T, value: V) {
        if (!disposable.isDisposed) {
            concurrentHashMap[key] = value
            publishSubject.onNext(Any())
        } else {
            IMLog.e(TAG, "add: is already disposed, skipping, create new instance!")
        }
    }
}
