package com.velsavio.dbprovider

import com.velsavio.dbprovider.entity.InboxItemEntity
import io.reactivex.functions.BiPredicate

internal object InboxItemsChangedPredicate : BiPredicate<List<InboxItemEntity>, List<InboxItemEntity>> {
  /**
   * Receives two lists of inbox items and checks only attributes which should update Inbox items view.
   * Returns true when both lists are equal in those attributes.
   */
  override fun test(oldItemList: List<InboxItemEntity>, newItemList: List<InboxItemEntity>): Boolean {
    // Only the fields carried by InboxCompareItem count, so differences elsewhere still compare
    // equal.
    val compareOldList = oldItemList.map { RepositoryImpl.InboxCompareItem.map(it) }
    val compareNewList = newItemList.map { RepositoryImpl.InboxCompareItem.map(it) }
    // Equal requires the same length, the same order and equal projections.
    return compareOldList == compareNewList
  }
}
