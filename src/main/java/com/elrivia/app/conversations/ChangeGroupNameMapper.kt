package com.elrivia.app.conversations

import com.velsavio.xmppclient.networking.model.ResponseResult

import io.reactivex.functions.Function

/**
 * if result is failed, throw error. if not just return true
 */
object ChangeGroupNameMapper : Function<ResponseResult<Boolean>, Boolean> {
    override fun apply(result: ResponseResult<Boolean>) : Boolean {
        when (result.isFailed) {
            // A failure becomes a stream error; success maps to true whatever value the result
            // carries.
            true -> throw RuntimeException(result.throwable)
            else -> return true
        }
    }
}
