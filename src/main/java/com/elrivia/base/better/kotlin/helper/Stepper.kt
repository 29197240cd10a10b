/*
 * Runs queued suspend tasks one at a time, in the order they were added, on a scope that defaults
 * to the main dispatcher. add() puts each task into an unbounded channel, and start() launches one
 * coroutine that takes tasks from the channel and awaits each before reading the next. close()
 * lets the queued tasks finish and then ends the loop. cancel() drops the queue and stops the
 * running coroutine.
 */
package com.elrivia.base.better.kotlin.helper

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.CoroutineScope as newCoroutineScope
import kotlinx.coroutines.launch

/**
 * 分步法，一次执行一项任务
 * @param context 指定线，默认为UI线程
 */
class Stepper(context: CoroutineContext = EmptyCoroutineContext) {
    /**
     * The given context is added after Dispatchers.Main.immediate, so a dispatcher passed in
     * replaces the main one.
     */
    private val scope = newCoroutineScope(Dispatchers.Main.immediate + context)
    private val channel: Channel<SuspendedTask> = Channel(Channel.UNLIMITED)
    private var runningJob: Job? = null

    fun add(
        delayed: Long = 0,
        context: CoroutineContext = EmptyCoroutineContext,
        task: suspend CoroutineScope.() -> Unit
    ) {
        // An unlimited channel never makes trySend wait; once the channel is closed or cancelled,
        // it fails and the task is not queued.
        channel.trySend(DelayedTask(delayed, context, task))
    }

    /**
     * 开启任务, 并循环输出结果
     */
    fun start(): Stepper {
        runningJob = scope.launch {
            // The loop ends only after the channel is closed and drained, or when the job is
            // cancelled.
            for (stepTask in channel) {
                stepTask.run()
            }
        }
        return this
    }

    fun cancel() {
        channel.cancel()
        runningJob?.cancel()
    }

    fun close() {
        channel.close()
    }

    private class DelayedTask(
        private val delayed: Long,
        private val context: CoroutineContext,
        private val task: suspend CoroutineScope.() -> Unit
    ) : SuspendedTask {
        override suspend fun run() {
            // The task's own context overrides the main dispatcher, and the delay runs before the
            // task on that context.
            return withContext(Dispatchers.Main.immediate + context) {
                delay(delayed)
                try {
                    task()
                } catch (e: Throwable) {
                    // With a CoroutineExceptionHandler in the context, the error is handled and
                    // the next task runs; without one, it is rethrown and ends the loop.
                    coroutineContext[CoroutineExceptionHandler]?.handleException(coroutineContext, e)
                        ?: throw e
                }
            }
        }
    }
}
