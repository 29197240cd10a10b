/*
 * Runs a block off the calling thread. Each call builds a new pool sized from the processor count
 * with an unbounded queue. If the pool rejects the block, it runs on a plain new thread.
 */
package com.elrivia.utils

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object ThreadRipper {
    fun execute(run: () -> Unit) {
        ThreadPoolExecutor(
            Runtime.getRuntime().availableProcessors(),
            Runtime.getRuntime().availableProcessors() * 2,
            1,
            TimeUnit.SECONDS,
            LinkedBlockingQueue<Runnable>(),
            RejectedExecutionHandler { _, _ -> Thread { run.invoke() }.start() }
        ).execute { run.invoke() }
    }
}
