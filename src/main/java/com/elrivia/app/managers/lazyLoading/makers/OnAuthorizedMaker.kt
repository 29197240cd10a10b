/*
 * Describes a one-off job that runs OnXmppAuthorizedUseCase with Unit input. The Worker's useCase
 * is lateinit, so doInject must fill it before getUseCase reads it, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
package com.elrivia.app.managers.lazyLoading.makers

import android.content.Context
import androidx.work.WorkerParameters
import com.elrivia.app.AppComponent
import com.elrivia.app.managers.lazyLoading.AbsWorkerMaker
import com.velsavio.usecase.OnXmppAuthorizedUseCase
import javax.inject.Inject

object OnAuthorizedMaker : AbsWorkerMaker<Unit, Unit>() {

    override fun getWorkerClass() = Worker::class.java

    override fun isPeriodic() = false

    class Worker(ctx: Context, params: WorkerParameters) : AbsCoroutineWorker<Unit, Unit>(ctx, params) {

        @Inject internal lateinit var useCase: OnXmppAuthorizedUseCase

        override fun getInput() = Unit

        override fun doInject(appComponent: AppComponent) = appComponent.inject(this)

        override fun getUseCase() = useCase
    }
}
