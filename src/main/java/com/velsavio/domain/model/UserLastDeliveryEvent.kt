package com.velsavio.domain.model

data class UserLastDeliveryEvent(
        var displayName:String="",
        var lastEvent:EventType = EventType.SENDING,
        var userName:String="",
        var pathToLocalPhoto:String=""
)
