/*
 * RxJava Function mapping each delivery-event entity to a UserDeliveryEvent through
 * toUserDeliveryEvent; the output matches the input's order and size.
 */
package com.velsavio.dbprovider

import com.velsavio.dbprovider.entity.UserDeliveryEventEntity
import com.velsavio.domain.model.UserDeliveryEvent
import io.reactivex.functions.Function

internal object EventsByMessageIdMapper :
  Function<List<UserDeliveryEventEntity>, List<UserDeliveryEvent>> {

  override fun apply(it: List<UserDeliveryEventEntity>): List<UserDeliveryEvent> {
    return it.map {
      it.toUserDeliveryEvent()
    }
  }
}
