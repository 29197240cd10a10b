package com.velsavio.usecase

import com.velsavio.interfaces.ILazyLoadingManager
import com.velsavio.interfaces.Rooms
import com.velsavio.interfaces.Roster
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Will make all post login actions,
 * - load user profile
 * - schedule roster and rooms loading
 */
class AfterLoginUseCase @Inject constructor(
    private val loadProfileUseCase: LoadProfileUseCase,
    private val lazyLoadingManager: ILazyLoadingManager
) : UseCase<Unit, Unit>() {
    override suspend fun execute(parameter: Unit) {
        // The profile load is awaited before either command is scheduled. The parameter is
        // ignored.
        withContext(Dispatchers.IO) {
            // prefetch profile data
            loadProfileUseCase.execute(LoadProfileUseCase.Params(true))

            lazyLoadingManager.schedule(Roster)
            lazyLoadingManager.schedule(Rooms)
        }
    }
}
