/*
 * Maps each decline response to Unit, whether or not the ResponseResult failed, so the outcome is
 * never raised as an error here.
 */
package com.elrivia.app.conversations

import com.velsavio.xmppclient.networking.model.ResponseResult

import io.reactivex.functions.Function

import okhttp3.ResponseBody

import retrofit2.Response

/**
 * ignores the result and just returns Unit
 */
object DeclineThroughApiMapper : Function<ResponseResult<Response<ResponseBody>>, Unit> {
    override fun apply(result: ResponseResult<Response<ResponseBody>>) = Unit
}
