package com.velsavio.domain.model

data class UserDeliveryEvent(var messageId:String="",var deliveryState:EventType = EventType.SENDING,var userEvent: UserEvent=UserEvent())
