/*
 * RxJava Function that converts a list of thread entities into domain threads, one
 * threadFromEntity call per element, keeping their order.
 */
package com.velsavio.dbprovider

import com.velsavio.dbprovider.entity.AbstractThreadEntity
import com.velsavio.dbprovider.mappers.threadFromEntity
import com.velsavio.domain.model.AbstractThread

internal object AllRoomThreadsMapper :
  io.reactivex.functions.Function<List<AbstractThreadEntity>, List<AbstractThread>> {

  override fun apply(it: List<AbstractThreadEntity>): List<AbstractThread> {
    return it.map { threadFromEntity(it) }
  }
}
