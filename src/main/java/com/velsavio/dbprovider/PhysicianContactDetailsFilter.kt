package com.velsavio.dbprovider

import com.velsavio.domain.funcional.CharSequenceHighlighter
import com.velsavio.domain.model.contacts.ContactDetail
import io.reactivex.functions.Function

internal class PhysicianContactDetailsFilter constructor(private val query: String, private val highlighter: CharSequenceHighlighter?) : Function<List<ContactDetail>, List<ContactDetail>> {

  /**
   * Returns the result of applying this function to [contactDetails].
   *
   * @throws [Throwable] when an exception occurred during the execution of the function.
   */
  override fun apply(contactDetails: List<ContactDetail>): List<ContactDetail> {
    // Highlights four fields in place on the caller's entries. An empty query or a null
    // highlighter leaves them unchanged.
    if (query.isNotEmpty()) {
      contactDetails.forEach {
        highlighter?.apply {
          it.jobTitle = highlight(it.jobTitle, query)
          it.displayName = highlight(it.displayName, query)
          it.username = highlight(it.username, query)
          it.hospitalName = highlight(it.hospitalName, query)
        }
      }
    }

    // Returns a new list sorted by the text of displayName.
    return contactDetails
      .sortedBy { it.displayName.toString() }
  }
}
