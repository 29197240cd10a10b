/*
 * Declares two calls that SpringApiModule binds to the OPEN_SPRING_RETROFIT instance: an
 * app-version check with the device type fixed in the URL, and a verification-code ping with no
 * arguments.
 */
package com.elrivia.networking.spring;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import retrofit2.adapter.rxjava2.Result;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface OpenSpringApi {

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @GET("/imyd-webchat-api/api/v1/settings/global/checkAppVersion?deviceType=ANDROID")
    Observable<Result<JsonObject>> checkAppVersion(@Query("appVersion") String appVersion);

    @GET("/imyd-auth-stateless-web/tokens/imUser/getVerificationCode")
    Observable<Result<JsonObject>> getVerificationCodePing();

}
