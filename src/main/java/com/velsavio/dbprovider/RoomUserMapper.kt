/*
 * RxJava Function converting one room-user entity into a domain RoomUser by calling toRoomUser.
 */
package com.velsavio.dbprovider

import com.velsavio.dbprovider.entity.RoomUserEntity
import com.velsavio.domain.model.RoomUser
import io.reactivex.functions.Function

internal object RoomUserMapper : Function<RoomUserEntity, RoomUser> {
  override fun apply(it: RoomUserEntity): RoomUser {
    return it.toRoomUser()
  }
}
