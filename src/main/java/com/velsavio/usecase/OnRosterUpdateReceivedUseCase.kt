/*
 * For each username in a roster update, hands a contact photo request to the contact-and-avatar
 * use case.
 */
package com.velsavio.usecase

import javax.inject.Inject

internal class OnRosterUpdateReceivedUseCase @Inject constructor(
    private val loadContactAndAvatarUseCase: LoadContactAndAvatarUseCase,
) : UseCase<OnRosterUpdateReceivedUseCase.Params, Unit>() {
    override suspend fun execute(parameter: Params) {
        // Names are handled one at a time in list order, with reloadIfExists set to true for each
        // name. An empty list does nothing.
        parameter.usernames.forEach {
            loadContactAndAvatarUseCase.execute(
                LoadContactPhotoUseCase.Params(
                    username = it,
                    reloadIfExists = true,
                )
            )
        }
    }

    data class Params(val usernames: List<String>)

}
