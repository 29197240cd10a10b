/*
 * Describes a one-off job that runs the injected LoadAllRoomsUseCase through its Worker, with Unit
 * as input.
 */
package com.elrivia.app.managers.lazyLoading.makers

import android.content.Context
import androidx.work.WorkerParameters
import com.elrivia.app.AppComponent
import com.elrivia.app.managers.lazyLoading.AbsWorkerMaker
import com.velsavio.usecase.LoadAllRoomsUseCase
import javax.inject.Inject

object RoomsMaker : AbsWorkerMaker<Unit, Unit>() {

    override fun getWorkerClass() = Worker::class.java

    override fun isPeriodic() = false

    class Worker(ctx: Context, params: WorkerParameters) : AbsCoroutineWorker<Unit, Unit>(ctx, params) {

        /**
         * Stays unset until doInject runs; any read before that throws
         * UninitializedPropertyAccessException.
         */
        @Inject internal lateinit var useCase: LoadAllRoomsUseCase

        override fun getInput() = Unit

        override fun doInject(appComponent: AppComponent) = appComponent.inject(this)

        override fun getUseCase() = useCase
    }
}
