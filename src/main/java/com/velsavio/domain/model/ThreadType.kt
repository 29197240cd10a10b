package com.velsavio.domain.model

enum class ThreadType
{

    ONE_TO_ONE,
    ROOM,
    BROADCAST

}
