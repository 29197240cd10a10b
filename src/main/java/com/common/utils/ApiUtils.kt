/*
 * Builds Retrofit proxies for AppApi over OkHttp and caches one per builder in fields filled on
 * first use. Both builders set a Stetho network interceptor, 15-second connect, read and write
 * timeouts, Gson conversion and RxJava2 call adapters, but only the client from newApiService
 * carries the body-level logging interceptor. getApiUtils and getApiUtils2 build their service on
 * the first call and return that same instance afterwards.
 */
package com.common.utils

import android.util.Log
import com.elrivia.api.AppApi
import com.facebook.stetho.okhttp3.StethoInterceptor
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object ApiUtils {

    /**
     * Service built by newApiService; null until getApiUtils first runs.
     */
    private var app: AppApi? = null

    /**
     * Service built by newApiService2; null until getApiUtils2 first runs.
     */
    private var app2: AppApi? = null

    fun <T> newApiService(clazz: Class<T>, baseUrl: String): T {
        //拦截网络请求日志信息
        val interceptor = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
            // Each log line is URL-decoded before printing so form-encoded fields read plainly,
            // e.g. name=a%20b+c prints as name=a b c.
            override fun log(message: String) {
                try {
                    Log.e("Logger---", URLDecoder.decode(message, "utf-8").toString())
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    Log.e("Logger---", message.toString())
                } catch (e: IllegalArgumentException) {
                    Log.e("Logger---", message)
                }

            }
        })
        //设置拦截级别
        interceptor.level = HttpLoggingInterceptor.Level.BODY
        //设置连接超时时间
        val builder = OkHttpClient.Builder()
            .addInterceptor(interceptor)
            .addNetworkInterceptor(StethoInterceptor())
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)

        // A new OkHttp client and Retrofit instance are built on every call, and only the
        // generated proxy is returned.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(builder.build())
            .build().create(clazz)
    }

    fun <T> newApiService2(clazz: Class<T>, baseUrl: String): T {
        //日志拦截器未加入客户端
        val interceptor = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
            override fun log(message: String) {
                try {
                    Log.e("Logger---", URLDecoder.decode(message, "utf-8").toString())
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    Log.e("Logger---", message.toString())
                }

            }
        })

        //设置连接超时时间
        val builder = OkHttpClient.Builder()
            .addNetworkInterceptor(StethoInterceptor())
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)

        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(builder.build())
            .build().create(clazz)
    }

    /**
     * Creates the logging service on the first call and returns that cached instance afterwards,
     * so the result is non-null once the check has run.
     */
    fun getApiUtils(): AppApi? {

        if (app == null) {
            app = newApiService(AppApi::class.java, "http://clinic.example/api/")
        }
        return app
    }

    fun getApiUtils2(): AppApi? {

        if (app2 == null) {
            app2 = newApiService2(AppApi::class.java, "http://clinic.example/api/")
        }
        return app2
    }


}
