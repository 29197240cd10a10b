/*
 * Adapts Mapper.mapResponse as an RxJava Function for a page of search-result messages, producing
 * an Optional page.
 */
package com.elrivia.app.conversations

import com.elrivia.networking.Mapper
import com.velsavio.domain.model.Message
import com.velsavio.domain.model.Page
import com.velsavio.utils.Optional
import com.velsavio.xmppclient.networking.model.ResponseResult
import io.reactivex.functions.Function
import retrofit2.Response

internal object ConversationsManagerSearchTermsRecursive1 :
        Function<ResponseResult<Response<Page<Message>>>, Optional<Page<Message>>> {
    /**
     * Mapper decides how failures and missing bodies map to an empty Optional.
     */
    override fun apply(it: ResponseResult<Response<Page<Message>>>) = Mapper.mapResponse(it)

}
