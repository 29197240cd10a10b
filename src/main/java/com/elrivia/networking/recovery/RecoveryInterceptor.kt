package com.elrivia.networking.recovery

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the temporary token of an account recovery with each request (header x-auth-token).
 */
class RecoveryInterceptor(private val tempToken: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request().newBuilder().header("x-auth-token", tempToken).build())
    }
}
