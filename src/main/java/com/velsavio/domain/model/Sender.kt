package com.velsavio.domain.model

data class Sender (
        var username:String)
