/*
 * Coroutine scope that cancels its context when its Lifecycle is destroyed. Construct it, then
 * call register, which adds it as an observer so that ON_DESTROY triggers unregister.
 */
package com.elrivia.base.better.kotlin.lifecycle

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class LifecycleCoroutineScopeImpl(override val lifecycle: Lifecycle, override val coroutineContext: CoroutineContext) : LifecycleCoroutineScope, LifecycleObserver {
    init {
        // A scope made for a lifecycle that is already destroyed is cancelled at once, so the
        // block launched by register does not run.
        if (lifecycle.currentState == Lifecycle.State.DESTROYED)
            coroutineContext.cancel()
    }

    fun register() {
        // Main.immediate runs the registration without a dispatch when the caller is already on
        // the main thread.
        launch(Dispatchers.Main.immediate) {
            if (lifecycle.currentState >= Lifecycle.State.INITIALIZED) {
                lifecycle.addObserver(this@LifecycleCoroutineScopeImpl)
            } else {
                this@LifecycleCoroutineScopeImpl.coroutineContext.cancel()
            }
        }
    }

    /** 移除观察者 并取消任务*/
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun unregister() {
        lifecycle.removeObserver(this)
        coroutineContext.cancel()
    }
}
