/*
 * Fetches the profile from the contacts manager on the IO dispatcher. When one is present, it runs
 * the photo use case for that username and waits for it to finish, then returns the same Optional.
 */
package com.velsavio.usecase

import android.util.Log
import com.velsavio.domain.model.Contact
import com.velsavio.interfaces.IContactsManager
import com.velsavio.utils.Optional
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadProfileUseCase @Inject constructor(
  private val contactManager: IContactsManager,
  private val loadContactPhotoUseCase: LoadContactPhotoUseCase
) : UseCase<LoadProfileUseCase.Params, Optional<Contact>>() {
  data class Params(val reloadIfExists: Boolean)
  override suspend fun execute(parameter: Params): Optional<Contact> {
    return withContext(Dispatchers.IO) {
      val profile = contactManager.loadProfile()
      // orElse(null) with a safe call lets this log line handle an empty profile without calling
      // get().
      Log.e(TAG, "contact=${profile.orElse(null)?.username} is loaded=${profile.isPresent}")
      if(profile.isPresent) {
        loadContactPhotoUseCase.execute(
          LoadContactPhotoUseCase.Params(
            profile.get().username,
            true,
            parameter.reloadIfExists
          )
        )
      }
      // The photo step's result is not used, and an empty profile is returned unchanged.
      return@withContext profile
    }
  }
}
