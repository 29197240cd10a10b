package com.velsavio.domain.model

data class UnreadMessageCounter(var singleChatMessages:Int=0,var groupChatMessages:Int=0)
{

    fun totalMessages():Int
    {

        return singleChatMessages + groupChatMessages;

    }
}
