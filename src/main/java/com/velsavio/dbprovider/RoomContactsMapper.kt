/*
 * RxJava Function mapping each room-contact entity to a RoomContact via toRoomContact, keeping the
 * order and count of the list.
 */
package com.velsavio.dbprovider

import com.velsavio.dbprovider.entity.RoomContactEntity
import com.velsavio.domain.model.RoomContact
import io.reactivex.functions.Function

internal object RoomContactsMapper :
  Function<List<RoomContactEntity>, List<RoomContact>> {

  override fun apply(it: List<RoomContactEntity>): List<RoomContact> {
    return it.map { it.toRoomContact() }
  }
}
