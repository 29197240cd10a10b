/*
 * Builds a shared ThreadPoolExecutor on first use and routes every execute and submit call through
 * it. Each entry point first calls checkExecutor, which creates the pool on first use and again
 * after it has been shut down, so a shutdown lasts only until the next call. setExecutor shuts
 * down the current service and swaps in the caller's.
 */
package com.elrivia.utils.byme;

import android.support.annotation.NonNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadExecutors {
    // Sets the amount of time an idle thread will wait for a task before terminating
    private static final int KEEP_ALIVE_SECONDS = 30;

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Core threads: at least 2 and at most 4, otherwise one fewer than the CPU count; 8 CPUs give
     * min(7, 4) = 4, and 2 CPUs give max(2, 1) = 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * 8 CPUs give 17. Threads beyond the core count start only when the 128-slot queue is full;
     * once both are exhausted, execute throws RejectedExecutionException under the default policy.
     */
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(@NonNull Runnable r) {
            // The counter keeps climbing across recreated pools, so thread numbers are not reused.
            return new Thread(r, "ThreadExecutors #" + mCount.getAndIncrement());
        }
    };

    /**
     * Static, so every pool that checkExecutor creates uses this same queue instead of a fresh
     * one.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<>(128);

    /**
     * An {@link java.util.concurrent.Executor} that can be used to execute tasks in parallel.
     */
    private static volatile ExecutorService sExecutor;

    private ThreadExecutors() {
    }

    /**
     * Synchronized so that concurrent first calls create only one pool; sExecutor is volatile so
     * other threads see the new instance.
     */
    private static synchronized void checkExecutor() {
        if (sExecutor == null || sExecutor.isShutdown()) {
            ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS,
                    TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);
            // Lets core threads exit after 30 idle seconds too, so an unused pool holds no
            // threads.
            executor.allowCoreThreadTimeOut(true);

            sExecutor = executor;
        }
    }

    public static void execute(Runnable runnable) {
        checkExecutor();
        sExecutor.execute(runnable);
    }

    public static Future<?> submit(Runnable runnable) {
        checkExecutor();
        return sExecutor.submit(runnable);
    }

    public static <V> Future<V> submit(Callable<V> callable) {
        checkExecutor();
        return sExecutor.submit(callable);
    }

    public static <V> Future<V> submit(Runnable runnable, V result) {
        checkExecutor();
        return sExecutor.submit(runnable, result);
    }

    public static void shutdown() {
        if (sExecutor != null) {
            sExecutor.shutdown();
        }
    }

    public static void shutdownNow() {
        if (sExecutor != null) {
            sExecutor.shutdownNow();
        }
    }

    /**
     * A null argument is allowed: the next execute or submit then builds a new default pool.
     */
    public static void setExecutor(ExecutorService executor) {
        if (sExecutor != null) {
            sExecutor.shutdown();
        }
        sExecutor = executor;
    }
}
