/*
 * Declares one suspend action that Stepper's loop awaits in turn.
 */
package com.elrivia.base.better.kotlin.helper

/**
 * 可暂停的同步方法，其行为类似[Runnable]但却可以在切换线程时暂停
 */
interface SuspendedTask {
    suspend fun run()
}
