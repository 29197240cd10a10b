/*
 * Unwraps a member-load response into its contact list and turns each failure into a thrown error.
 * A failed result rethrows its own throwable. An unsuccessful HTTP response throws a new Throwable
 * carrying the response message.
 */
package com.elrivia.app.ui.videoChat

import com.velsavio.domain.model.Contact
import com.velsavio.xmppclient.networking.model.ResponseResult

import io.reactivex.functions.Function

import retrofit2.Response

internal object LoadMembersResponseMapper : Function<ResponseResult<Response<List<Contact>>>, List<Contact>> {
    override fun apply(it: ResponseResult<Response<List<Contact>>>): List<Contact> {
        if (it.isFailed) {
            throw it.throwable
        } else {
            if (it.result.isSuccessful) {
                return it.result.body()!!
            } else {
                throw Throwable(it.result.message())
            }
        }
    }
}
