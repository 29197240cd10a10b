package com.elrivia.base.better.kotlin.livedata

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Receiver of a liveData block: emit sets the LiveData's value on the main thread.
 */
interface LiveDataScope<T> {
    suspend fun emit(value: T)
}

/**
 * A LiveData whose block runs when it first gets an active observer. If it has no active observer
 * for timeoutInMillis, the running block is cancelled and runs again on the next activation; a
 * block that has finished does not run again.
 */
fun <T> liveData(
    context: CoroutineContext = EmptyCoroutineContext,
    timeoutInMillis: Long = 5000L,
    block: suspend LiveDataScope<T>.() -> Unit
): LiveData<T> = BlockLiveData(context, timeoutInMillis, block)

private class BlockLiveData<T>(
    context: CoroutineContext,
    private val timeoutInMillis: Long,
    private val block: suspend LiveDataScope<T>.() -> Unit
) : MutableLiveData<T>(), LiveDataScope<T> {
    private val scope = CoroutineScope(Dispatchers.Main.immediate + context + SupervisorJob())
    private var running: Job? = null
    private var cancelling: Job? = null
    private var done = false

    override suspend fun emit(value: T) = withContext(Dispatchers.Main.immediate) { setValue(value) }

    override fun onActive() {
        cancelling?.cancel()
        cancelling = null
        if (done || running != null) return
        running = scope.launch {
            block()
            done = true
        }
    }

    override fun onInactive() {
        if (done || running == null) return
        cancelling = scope.launch {
            delay(timeoutInMillis)
            if (!hasActiveObservers()) {
                running?.cancel()
                running = null
            }
        }
    }
}
