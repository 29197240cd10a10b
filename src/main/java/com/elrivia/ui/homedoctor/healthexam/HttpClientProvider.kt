/*
 * Builds an OkHttpClient from the shared OkConfig builder, keeping OkConfig.logger as its only
 * application interceptor.
 */
package com.elrivia.ui.homedoctor.healthexam

import com.elrivia.base.better.http.OkConfig
import okhttp3.OkHttpClient

private object HttpClientProvider : Function0<OkHttpClient> {
    override fun invoke(): OkHttpClient {
        return OkConfig.newClientBuilder()
            .apply {
                // Clearing comes before addInterceptor, so no interceptor inherited from the
                // builder survives beside the logger.
                interceptors().clear()
            }
            .addInterceptor(OkConfig.logger)
            .build()
    }
}
