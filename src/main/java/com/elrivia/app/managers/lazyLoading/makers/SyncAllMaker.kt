/*
 * Describes a sync job whose Worker runs SyncDataUseCase with Params(true). It reports both its
 * initial delay and its repeat interval as INTERVAL in TIME_UNIT, which the shared constants make
 * 5 days.
 */
package com.elrivia.app.managers.lazyLoading.makers

import android.content.Context
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.WorkerParameters
import com.elrivia.app.AppComponent
import com.elrivia.app.managers.lazyLoading.AbsWorkerMaker
import com.velsavio.usecase.SyncDataUseCase
import javax.inject.Inject

object SyncAllMaker : AbsWorkerMaker<SyncDataUseCase.Params, Unit>() {

    override fun getWorkerClass() = Worker::class.java

    override fun getRepeatIntervalTimeUnit() = TIME_UNIT

    override fun getInitialDelayIntervalTimeUnit() = TIME_UNIT

    /**
     * WorkManager runs the work only while the device is charging and connected to an unmetered
     * network.
     */
    override fun populateConstraints(builder: Constraints.Builder) {
        builder.setRequiresCharging(true)
        builder.setRequiredNetworkType(NetworkType.UNMETERED)
    }

    override fun getInitialDelayInterval() = INTERVAL

    override fun getRepeatInterval() = INTERVAL

    override fun isPeriodic() = false

    class Worker(ctx: Context, params: WorkerParameters) : AbsCoroutineWorker<SyncDataUseCase.Params, Unit>(ctx, params) {

        @Inject internal lateinit var useCase: SyncDataUseCase

        /**
         * This must run before getUseCase, because useCase is lateinit.
         */
        override fun doInject(appComponent: AppComponent) = appComponent.inject(this)

        override fun getUseCase() = useCase

        override fun getInput() = SyncDataUseCase.Params(true)
    }
}
