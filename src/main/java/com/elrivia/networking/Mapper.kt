package com.elrivia.networking

import com.velsavio.utils.Optional
import com.velsavio.xmppclient.networking.model.ResponseResult
import retrofit2.HttpException
import retrofit2.Response

object Mapper {

  @JvmStatic
  fun <T> mapResponse(response: ResponseResult<Response<T>>, errCallback: ((String, Throwable) -> Unit)?): Optional<T> {

    // A failed result must carry a throwable. If it is null, this line throws; a throwable
    // without a message is reported by its string form.
    if (response.isFailed) {
      errCallback?.invoke(response.throwable!!.let { it.message ?: it.toString() }, response.throwable)
      return Optional.empty()
    }

    // Non-2xx replies are reported with their code and message, and yield empty.
    if (!response.result.isSuccessful) {
      errCallback?.invoke("${response.result.code()}: ${response.result.message()}", HttpException(response.result))
      return Optional.empty()
    }

    // A successful reply with no body also yields empty.
    return Optional.ofNullable(response.result.body())
  }

  @JvmStatic
  fun <T> mapResponse(response: ResponseResult<Response<T>>): Optional<T> {
    return mapResponse(response, null)
  }
}
