package com.velsavio.domain.model

data class ThreadAndMessage(var threadName:String="",var messageId:String="",var threadType: ThreadType = ThreadType.ONE_TO_ONE)
