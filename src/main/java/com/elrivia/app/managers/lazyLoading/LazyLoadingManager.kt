/*
 * Schedules, cancels and checks background work for commands through the app's WorkManager. It
 * keeps one unfinished job per command tag unless a command is forced. Each schedule call looks up
 * the command's tag through LazyLoadingFactory and queries existing work synchronously before it
 * enqueues.
 */
package com.elrivia.app.managers.lazyLoading

import android.content.Context
import android.util.Log
import androidx.work.WorkManager
import com.velsavio.interfaces.Command
import com.velsavio.interfaces.ILazyLoadingManager

class LazyLoadingManager(context: Context) : ILazyLoadingManager {
    private val wm = WorkManager.getInstance(context)
    private val tag = javaClass.simpleName

    init {
        // Drops stored records of finished work, so later tag queries start with fewer stale
        // entries.
        wm.pruneWork()
    }

    override fun schedule(vararg arg: Command) {
        // An empty call is rejected, whereas cancel with no arguments does nothing.
        if (arg.isEmpty()) {
            throw IllegalArgumentException("should be at least one argument")
        }

        for (command in arg) {
            Log.e(tag, "schedule: type=${command::class.java.simpleName}")
            // Running work is replaced only when the command is forced; finished work is rescheduled
            wm.getWorkInfosByTag(LazyLoadingFactory.getTag(command))
                .get()
                ?.let {
                    if (it.isEmpty()) {
                        scheduleWorkInternal(command)
                    } else {
                        // The command is scheduled once: when no entry is in process, or after
                        // the running entries are cancelled for a forced command.
                        val running = it.filter { info -> info.state.isInProcess() }
                        if (running.isEmpty()) {
                            scheduleWorkInternal(command)
                        } else if (command.isForce) {
                            // Only the unfinished entries are cancelled, by id, before the
                            // replacement is enqueued.
                            running.forEach { info -> wm.cancelWorkById(info.id) }
                            scheduleWorkInternal(command)
                        }
                    }
                } ?: scheduleWorkInternal(command)
        }
    }

    override fun cancel(vararg arg: Command) {
        arg.forEach {
            // Cancels every job under the command's tag; an unsupported command throws from
            // getTag.
            wm.cancelAllWorkByTag(LazyLoadingFactory.getTag(it))
        }
    }

    override fun hasWork(): Boolean {
        return LazyLoadingFactory.hasWork(wm)
    }

    override suspend fun clear() {
        // Cancels all work in this WorkManager, not only APP_TAG work, then prunes the
        // now-finished records.
        wm.cancelAllWork()
        wm.pruneWork()
    }

    private fun scheduleWorkInternal(command: Command) {
        LazyLoadingFactory.schedule(command, wm)
    }
}
