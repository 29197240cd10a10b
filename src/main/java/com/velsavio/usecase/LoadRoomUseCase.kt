/*
 * Refreshes a named room through the conversations manager on the Default dispatcher: first its
 * thread, then its member list, which is returned. If loadContactAvatar is set, each member's
 * photo is loaded before returning, with reloadIfExists passed through.
 */
package com.velsavio.usecase

import android.util.Log
import com.velsavio.domain.model.Contact
import com.velsavio.interfaces.IConversationsManager
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadRoomUseCase @Inject constructor(
  private val conversationsManager: IConversationsManager,
  private val loadContactPhotoUseCase: LoadContactPhotoUseCase
) : UseCase<LoadRoomUseCase.Params, List<Contact>>() {
  data class Params(val name: String, val loadContactAvatar: Boolean, val reloadIfExists: Boolean)

  override suspend fun execute(parameter: Params): List<Contact> {
    return withContext(Dispatchers.Default) {
      val roomName = parameter.name
      val loadContactAvatar = parameter.loadContactAvatar
      val reloadIfExists = parameter.reloadIfExists
      // The result is not used, and this call always runs before the members are fetched.
      conversationsManager.updateRoomThread(roomName)
      val contacts = conversationsManager.updateRoomMembers(roomName)
      if (loadContactAvatar) {
        // Each suspending execute finishes before the next starts, so N members mean N photo loads
        // in sequence. An empty list skips them.
        contacts.forEach { contact ->
          loadContactPhotoUseCase.execute(LoadContactPhotoUseCase.Params(contact.username, true, reloadIfExists))
        }
      }
      Log.e(TAG, "name=${roomName}, contacts=${contacts.map { it.username }}")
      return@withContext contacts
    }
  }
}
