/*
 * RxJava Function mapping each closed-thread entity to a ClosedThread via toClosedThread, keeping
 * list order and length; an empty list gives an empty list.
 */
package com.velsavio.dbprovider

import com.velsavio.dbprovider.entity.ClosedThreadEntity
import com.velsavio.domain.model.ClosedThread

internal object ClosedThreadsMapper :
  io.reactivex.functions.Function<List<ClosedThreadEntity>, List<ClosedThread>> {

  override fun apply(it: List<ClosedThreadEntity>): List<ClosedThread> {
    return it.map {
      it.toClosedThread()
    }
  }
}
