package com.velsavio.domain.model

enum class Type
{
    ONE_TO_ONE,
    ROOM,
    BROADCAST,
    UNDEFINED
}
