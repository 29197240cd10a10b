/*
 * A use case that takes and returns Unit and does nothing beyond switching to Dispatchers.Default.
 */
package com.velsavio.usecase

import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TemplateUseCase @Inject constructor(
) : UseCase<Unit, Unit>() {

    override suspend fun execute(parameter: Unit) = withContext(Dispatchers.Default) {
        return@withContext
    }
}
