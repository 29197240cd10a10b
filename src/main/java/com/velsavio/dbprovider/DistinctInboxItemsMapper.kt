/*
 * RxJava Function removing inbox items whose threadName already appeared, keeping each name's
 * first occurrence in order.
 */
package com.velsavio.dbprovider

import com.velsavio.domain.model.InboxItem

internal object DistinctInboxItemsMapper :
  io.reactivex.functions.Function<List<InboxItem>, List<InboxItem>> {

  override fun apply(inboxItems: List<InboxItem>): List<InboxItem> {
    return inboxItems.distinctBy {
      it.threadName
    }
  }
}
