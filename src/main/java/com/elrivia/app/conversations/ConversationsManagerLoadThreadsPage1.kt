/*
 * Adapts Mapper.mapResponse as an RxJava Function, so a page of threads fetched over the network
 * can be mapped to an Optional inside a stream.
 */
package com.elrivia.app.conversations

import com.elrivia.networking.Mapper
import com.velsavio.domain.model.AbstractThread
import com.velsavio.domain.model.Page
import com.velsavio.utils.Optional
import com.velsavio.xmppclient.networking.model.ResponseResult
import io.reactivex.functions.Function
import retrofit2.Response

internal object ConversationsManagerLoadThreadsPage1 :
        Function<ResponseResult<Response<Page<AbstractThread>>>, Optional<Page<AbstractThread>>> {
    /**
     * Failure handling lives in Mapper.mapResponse, and the return type is inferred from it.
     */
    override fun apply(it: ResponseResult<Response<Page<AbstractThread>>>) = Mapper.mapResponse(it)
}
