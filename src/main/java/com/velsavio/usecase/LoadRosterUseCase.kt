/*
 * Refreshes the roster on the IO dispatcher, then runs the photo use case for each returned entry
 * in turn, always with reloadIfExists set to true.
 */
package com.velsavio.usecase

import com.velsavio.interfaces.IContactsManager
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadRosterUseCase @Inject constructor(
  private val contactManager: IContactsManager,
  private val loadContactPhotoUseCase: LoadContactPhotoUseCase
) : UseCase<Unit, Unit>() {
  override suspend fun execute(parameter: Unit){
    return withContext(Dispatchers.IO) {
      val roster = contactManager.updateRoster()
      // Each entry fills the username slot, and the lambda parameter hides the list's name.
      roster.forEach { roster ->
        loadContactPhotoUseCase.execute(LoadContactPhotoUseCase.Params(roster, true, true))
      }
    }
  }
}
