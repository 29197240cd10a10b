/*
 * RxJava Function converting a single contact entity into a domain Contact by delegating to
 * contactFromEntity.
 */
package com.velsavio.dbprovider

import com.velsavio.dbprovider.entity.ContactEntity
import com.velsavio.dbprovider.mappers.contactFromEntity
import com.velsavio.domain.model.Contact

internal object ContactByUsernameMapper :
  io.reactivex.functions.Function<ContactEntity, Contact> {

  override fun apply(it: ContactEntity): Contact {
    return contactFromEntity(it)
  }
}
