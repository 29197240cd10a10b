package com.velsavio.dbprovider

import com.velsavio.domain.funcional.CharSequenceHighlighter
import com.velsavio.domain.model.contacts.RoomDetail
import io.reactivex.functions.Function

internal class NaturalNameRoomFilter constructor(private val query: String, private val highlighter: CharSequenceHighlighter?) : Function<List<RoomDetail>, List<RoomDetail>> {

  /**
   * Returns the result of applying this function to [roomDetails].
   *
   * @throws [Throwable] when an exception occurred during the execution of the function.
   */
  override fun apply(roomDetails: List<RoomDetail>): List<RoomDetail> {
    // Highlighting changes the caller's entries in place. It is skipped for an empty query or a
    // null highlighter.
    if (query.isNotEmpty()) {
      roomDetails.forEach {
        highlighter?.apply {
          it.jid = highlight(it.jid, query)
          it.displayName = highlight(it.displayName, query)
        }
      }
    }

    // Returns a new list ordered by the string form of displayName.
    return roomDetails
      .sortedBy { it.displayName.toString() }
  }
}
