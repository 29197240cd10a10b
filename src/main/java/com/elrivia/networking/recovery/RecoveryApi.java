/*
 * Declares the Retrofit endpoints for reading and updating profile security criteria and user
 * flags. Each call returns an Observable of Result, so failures arrive as Result values instead of
 * stream errors.
 */
package com.elrivia.networking.recovery;

import com.elrivia.networking.CoUserSecurityCriteria;
import com.elrivia.networking.UserFlag;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.adapter.rxjava2.Result;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface RecoveryApi {

    @GET("/imyd-webchat-api/api/v1/profile/security")
    Observable<Result<CoUserSecurityCriteria>> getSecurity();

    @PATCH("/imyd-webchat-api/api/v1/profile/security")
    Observable<Result<JsonObject>> updateSecurity(@Body CoUserSecurityCriteria security);

    @GET("/imyd-webchat-api/api/v1/flags")
    Observable<Result<List<UserFlag>>> getUserFlags();

    /**
     * Both path arguments are substituted into the URL and encoded by Retrofit.
     */
    @PUT("/imyd-webchat-api/api/v1/flags/{flagType}/{value}")
    Observable<Result<JsonObject>> updateUserFlags(@Path("flagType") String flagType, @Path("value") String value);

}
