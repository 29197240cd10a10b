/*
 * Builds a Stepper with the given context, queues its tasks and starts it, so the returned Stepper
 * is already running.
 */
@file:JvmName("StepperKt")

package com.elrivia.base.better.kotlin.helper

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope

/**
 * 使用起始方法创建Stepper，方便DSL使用
 * @param context 指定执行线程，默认为UI线程
 * @param init 定义分布任务
 * @see Dispatchers
 * @see Dispatchers.IO
 */
fun step(
    context: CoroutineContext = EmptyCoroutineContext,
    init: Stepper.() -> Unit
): Stepper {
    val stepper = Stepper(context)
    init(stepper)
    return stepper.start()
}

fun step(
    vararg tasks: suspend CoroutineScope.() -> Unit,
    context: CoroutineContext = EmptyCoroutineContext
): Stepper {
    val stepper = Stepper(context)
    // Each task is queued with no delay and the default context, in vararg order.
    tasks.forEach { stepper.add(task = it) }
    return stepper.start()
}
