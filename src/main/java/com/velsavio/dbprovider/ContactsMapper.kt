/*
 * RxJava Function converting a list of contact entities into domain contacts by passing the whole
 * list to contactsFromEntities.
 */
package com.velsavio.dbprovider

import com.velsavio.dbprovider.entity.ContactEntity
import com.velsavio.dbprovider.mappers.contactsFromEntities
import com.velsavio.domain.model.Contact

internal object ContactsMapper : io.reactivex.functions.Function<List<ContactEntity>, List<Contact>> {

  override fun apply(it: List<ContactEntity>): List<Contact> {
    return contactsFromEntities(it)
  }
}
