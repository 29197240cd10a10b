package com.velsavio.domain.model

import com.google.gson.annotations.SerializedName
import java.util.Date

data class UserEvent(

        @SerializedName("username")
        var userName: String = "",

        @SerializedName("date")
        var eventDate: Date? = null

)
