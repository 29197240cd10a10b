/*
 * Schedules a one-off job that loads a single contact's photo. The username goes from the maker
 * into the work input data, and the Worker reads it back and passes it to the injected use case.
 */
package com.elrivia.app.managers.lazyLoading.makers

import android.content.Context
import androidx.work.Data
import androidx.work.WorkerParameters
import com.elrivia.app.AppComponent
import com.elrivia.app.managers.lazyLoading.AbsWorkerMaker
import com.velsavio.interfaces.Avatar
import com.velsavio.usecase.LoadContactPhotoUseCase
import javax.inject.Inject

class AvatarMaker (private val command: Avatar) : AbsWorkerMaker<LoadContactPhotoUseCase.Params, Unit>() {

    override fun getWorkerClass() = Worker::class.java

    override fun populateInputData(builder: Data.Builder) {
        // This key must match the one read in Worker, or the Worker's input lookup returns null.
        builder.putString("username", command.username)
    }

    override fun isPeriodic() = false

    /**
     * Adding the username keeps each contact's tag distinct, e.g. "alice" gives the base tag
     * followed by "_alice".
     */
    override fun getTag() = super.getTag() + "_" + command.username

    class Worker(ctx: Context, params: WorkerParameters) : AbsCoroutineWorker<LoadContactPhotoUseCase.Params, Unit>(ctx, params) {

        @Inject internal lateinit var useCase: LoadContactPhotoUseCase
        /**
         * The !! throws NullPointerException when the worker is built if the input lacks
         * "username".
         */
        private val username = inputData.getString("username")!!

        override fun doInject(appComponent: AppComponent) = appComponent.inject(this)

        override fun getUseCase() = useCase

        override fun getInput() = LoadContactPhotoUseCase.Params(username, true)
    }
}
