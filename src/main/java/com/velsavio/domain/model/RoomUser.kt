package com.velsavio.domain.model

data class RoomUser(var username:String="",var roomName:String="",var admin:Boolean=false,var removed:Boolean=false)
