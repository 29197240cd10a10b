/*
 * Schedules background jobs through WorkManager and runs each one as a coroutine worker that
 * executes a use case. A maker subclass uses hooks to choose the worker class, one-time or
 * periodic mode, input data, extra constraints and timing. The schedule method reads those hooks
 * into one request tagged with APP_TAG and with the maker's tag. WorkManager later creates the
 * nested worker, which injects its dependencies, runs the use case and reports success or failure.
 */
package com.elrivia.app.managers.lazyLoading

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.elrivia.app.AppComponent
import com.elrivia.app.DiComponentManager
import com.velsavio.logs.IMLog
import com.velsavio.usecase.UseCase
import java.util.concurrent.TimeUnit

abstract class AbsWorkerMaker<inT, outT> {
    private val TAG = javaClass.simpleName
    protected abstract fun getWorkerClass(): Class<out AbsCoroutineWorker<inT, outT>>
    protected abstract fun isPeriodic(): Boolean
    protected open fun populateInputData(builder: Data.Builder) {}
    protected open fun populateConstraints(builder: Constraints.Builder) {}
    protected open fun getInitialDelayInterval(): Long = 0L
    protected open fun getRepeatInterval(): Long = 1L

    open fun getTag(): String = TAG

    fun schedule(wm: WorkManager) {
        if (isPeriodic()) {
            val request = PeriodicWorkRequest.Builder(
                getWorkerClass(), getRepeatInterval(), getRepeatIntervalTimeUnit()
            )
                .addTag(APP_TAG)
                .addTag(getTag())
                .setInputData(inputData).setConstraints(constraints)
                .setInitialDelay(getInitialDelayInterval(), getInitialDelayIntervalTimeUnit())
                .build()

            // The unique name is the maker's simple class name. With KEEP, scheduling again while
            // work under that name is unfinished keeps the existing request and drops the new one.
            wm.enqueueUniquePeriodicWork(
                TAG,
                ExistingPeriodicWorkPolicy.KEEP,
                request
            )
        } else {
            // One-time requests get no unique name, so each call adds more work;
            // LazyLoadingManager checks the tag first to avoid duplicates.
            val request = OneTimeWorkRequest.Builder(getWorkerClass())
                .addTag(APP_TAG)
                .addTag(getTag())
                .setInputData(inputData)
                .setConstraints(constraints)
                .setInitialDelay(getInitialDelayInterval(), getInitialDelayIntervalTimeUnit())
                .build()

            wm.enqueue(
                request
            )
        }
    }

    protected open fun getRepeatIntervalTimeUnit() = TimeUnit.DAYS

    protected open fun getInitialDelayIntervalTimeUnit() = TimeUnit.SECONDS

    /**
     * Rebuilt on every access, so the hooks run anew on each schedule call; with no override the
     * data is empty.
     */
    private val inputData: Data
        get() {
            val builder = Data.Builder()
            populateInputData(builder)

            return builder.build()
        }

    private val constraints: Constraints
        get() {
            val builder = Constraints.Builder()
            // Set before the hook, so a subclass can replace the network requirement or add to it.
            builder.setRequiredNetworkType(NetworkType.CONNECTED)
            populateConstraints(builder)

            return builder.build()
        }

    abstract class AbsCoroutineWorker<inT, outT>(
        ctx: Context,
        params: WorkerParameters
    ) : CoroutineWorker(ctx, params) {
        protected val TAG: String = javaClass.simpleName
        protected abstract fun getUseCase(): UseCase<inT, outT>
        protected abstract fun getInput(): inT
        protected abstract fun doInject(appComponent: AppComponent)

        override suspend fun doWork(): Result {
            // Injection runs before any getUseCase or getInput call, so those methods may return
            // injected members.
            doInject(DiComponentManager.getInstance().getAppComponent())

            val tag = "$TAG(${getUseCase().javaClass.simpleName})"

            return try {
                // getInput is called separately for each log line and for execute, so the logs and
                // the run agree only if it returns a stable value.
                IMLog.e(tag, "doWork: input=${getInput()}")
                getUseCase().execute(getInput())
                IMLog.e(tag, "completed: input=${getInput()}")

                Result.success()
            } catch (e: Throwable) {
                IMLog.e(tag, "failed: input=${getInput()}, err=${e.message}")
                Result.failure()
            }
        }
    }
}
