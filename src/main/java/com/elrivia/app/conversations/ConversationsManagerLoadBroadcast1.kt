/*
 * A function object that converts a raw broadcast thread response into an Optional through the
 * shared Mapper, for use where a Kotlin function type is expected.
 */
package com.elrivia.app.conversations

import com.elrivia.networking.Mapper
import com.velsavio.domain.model.AbstractThread
import com.velsavio.utils.Optional
import com.velsavio.xmppclient.networking.model.ResponseResult
import retrofit2.Response

internal object ConversationsManagerLoadBroadcast1 : (ResponseResult<Response<AbstractThread>>) -> Optional<AbstractThread>{
    /**
     * Mapper.mapResponse decides how failures and empty bodies become the Optional, and nothing is
     * checked here.
     */
    override fun invoke(response: ResponseResult<Response<AbstractThread>>): Optional<AbstractThread> {
        return Mapper.mapResponse(response)
    }

}
