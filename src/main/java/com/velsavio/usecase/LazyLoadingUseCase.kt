/*
 * Forwards the given command to the lazy loading manager's schedule, switching to the IO
 * dispatcher first and suspending until schedule returns.
 */
package com.velsavio.usecase

import com.velsavio.interfaces.Command
import com.velsavio.interfaces.ILazyLoadingManager
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LazyLoadingUseCase @Inject constructor(private val lazyLoadingManager: ILazyLoadingManager) :
    UseCase<Command, Unit>() {
    override suspend fun execute(parameter: Command) {
        withContext(Dispatchers.IO) {
            lazyLoadingManager.schedule(parameter)
        }
    }
}
