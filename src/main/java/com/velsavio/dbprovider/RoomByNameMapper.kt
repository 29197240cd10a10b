/*
 * RxJava Function converting a list of room entities into domain rooms by delegating the whole
 * list to roomsFromEntities.
 */
package com.velsavio.dbprovider

import com.velsavio.dbprovider.entity.RoomEntity
import com.velsavio.dbprovider.mappers.roomsFromEntities
import com.velsavio.domain.model.Room

internal object RoomByNameMapper : io.reactivex.functions.Function<List<RoomEntity>, List<Room>> {

  override fun apply(it: List<RoomEntity>): List<Room> {
    return roomsFromEntities(it)
  }
}
