/*
 * Passes a query string to the profile-info manager on the IO dispatcher and returns its list; the
 * class is open so subclasses can fix T.
 */
package com.velsavio.usecase

import com.velsavio.interfaces.IProfileInfoManager
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class LoadProfileInfoUseCase<T> @Inject constructor(val profileInfoManager: IProfileInfoManager<T>) : UseCase<String, List<T>>() {

    override suspend fun execute(parameter: String) = withContext(Dispatchers.IO) { profileInfoManager.loadQuery(parameter) }
}
