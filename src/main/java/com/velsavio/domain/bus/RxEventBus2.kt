/*
 * Passes each posted value straight to current subscribers of busObservable; subscribers that
 * arrive later never receive earlier posts.
 */
package com.velsavio.domain.bus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

open class RxEventBus2<T : Any> {
    private val bus = PublishSubject.create<T>()

    fun post(o: T) {
        bus.onNext(o)
    }

    val busObservable: Observable<T>
        get() = bus
}
