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
        // Drops records of finished work, so tag lookups mostly see pending or running work.
        wm.pruneWork()
    }

    override fun schedule(vararg arg: Command) {
        if (arg.isEmpty()) {
            throw IllegalArgumentException("should be at least one argument")
        }

        for (command in arg) {
            Log.e(tag, "schedule: type=${command::class.java.simpleName}")
            // Running work is replaced only when the command is forced; finished work is rescheduled
            wm.getWorkInfosByTagLiveData(LazyLoadingFactory.getTag(command))
                .value
                ?.let {
                    if (it.isEmpty()) {
                        scheduleWorkInternal(command)
                    } else {
                        // Each finished entry triggers its own schedule call. For one-time work
                        // this enqueues one request per entry, while periodic work is held to one
                        // by KEEP.
                        it.forEach { info ->
                            if (info.state.isInProcess()) {
                                if (command.isForce) {
                                    wm.cancelWorkById(info.id)
                                    scheduleWorkInternal(command)
                                }
                            } else {
                                scheduleWorkInternal(command)
                            }
                        }
                    }
                } ?: scheduleWorkInternal(command)
        }
    }

    override fun cancel(vararg arg: Command) {
        arg.forEach {
            wm.cancelAllWorkByTag(LazyLoadingFactory.getTag(it))
        }
    }

    override fun hasWork(): Boolean {
        return LazyLoadingFactory.hasWork(wm)
    }

    override suspend fun clear() {
        // Cancels all work for this WorkManager, not only work tagged APP_TAG, then prunes the
        // records.
        wm.cancelAllWork()
        wm.pruneWork()
    }

    private fun scheduleWorkInternal(command: Command) {
        LazyLoadingFactory.schedule(command, wm)
    }
}
