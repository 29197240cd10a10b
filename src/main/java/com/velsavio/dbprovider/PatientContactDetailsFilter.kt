package com.velsavio.dbprovider

import com.velsavio.domain.funcional.CharSequenceHighlighter
import com.velsavio.domain.model.contacts.ContactDetail
import io.reactivex.functions.Function

internal class PatientContactDetailsFilter constructor(private val query: String, private val highlighter: CharSequenceHighlighter?) : Function<List<ContactDetail>, List<ContactDetail>> {

  /**
   * Returns the result of applying this function to [contactDetails].
   *
   * @throws [Throwable] when an exception occurred during the execution of the function.
   */
  override fun apply(contactDetails: List<ContactDetail>): List<ContactDetail> {
    // Highlighting changes the caller's entries in place, including mrn and dob. It is skipped for
    // an empty query or a null highlighter.
    if (query.isNotEmpty()) {
      contactDetails.forEach {
        highlighter?.apply {
          it.jobTitle = highlight(it.jobTitle, query)
          it.displayName = highlight(it.displayName, query)
          it.username = highlight(it.username, query)
          it.hospitalName = highlight(it.hospitalName, query)
          it.mrn = highlight(it.mrn, query)
          it.dob = highlight(it.dob, query)
        }
      }
    }

    // Returns a new list ordered by the string form of displayName.
    return contactDetails
      .sortedBy { it.displayName.toString() }
  }
}
