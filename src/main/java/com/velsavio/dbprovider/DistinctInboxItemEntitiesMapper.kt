/*
 * RxJava Function that drops entities repeating an earlier thread_name, keeping the first entity
 * for each name in the original order.
 */
package com.velsavio.dbprovider

import com.velsavio.dbprovider.entity.InboxItemEntity

internal object DistinctInboxItemEntitiesMapper :
  io.reactivex.functions.Function<List<InboxItemEntity>, List<InboxItemEntity>> {

  override fun apply(inboxItemEntities: List<InboxItemEntity>): List<InboxItemEntity> {
    // For example, names A, B, A give the first A, then B.
    return inboxItemEntities.distinctBy {
      it.thread_name
    }
  }
}
