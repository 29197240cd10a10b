/*
 * Builds the default OkHttp interceptor list with a recovery interceptor, bound to a temporary
 * token, put at the front.
 */
package com.elrivia.networking.recovery

import com.elrivia.networking.common.DefaultInterceptors
import okhttp3.Interceptor

class RecoveryInterceptors(private val tempToken: String) : DefaultInterceptors() {
    override fun getList(): ArrayList<Interceptor> {
        return super.getList().apply {
            // Index 0 puts it ahead of every inherited interceptor in call order.
            add(0, RecoveryInterceptor(tempToken))
        }
    }
}
