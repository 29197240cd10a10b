/*
 * Declares Retrofit endpoints resolved against the base URL given in ApiUtils. Each one posts to a
 * PHP script and emits the raw response body through an Observable, leaving parsing to the caller.
 */
package com.elrivia.api

import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap

interface AppApi {


    /**
     * Form-encoded, so each map entry is sent as one POST field.
     */
    @FormUrlEncoded
    @POST("jkb.php")
    fun unread_visit_doctor(@FieldMap params: Map<String, String>): Observable<ResponseBody>


    @FormUrlEncoded
    @POST("archives.php")
    fun uploadDangAn(@FieldMap params: Map<String, String>): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("Query.php")
    fun get_status(@FieldMap params: Map<String, String>): Observable<ResponseBody>


    @FormUrlEncoded
    @POST("Submit.php")
    fun uploadBingLi(@FieldMap params: Map<String, String>): Observable<ResponseBody>


    /**
     * The file travels as a multipart part, while params go in the URL query string rather than
     * the body.
     */
    @Multipart
    @POST("Uploadimg.php")
    fun Uploadimg(@Part file: MultipartBody.Part,
                  @QueryMap params: Map<String, String>): Observable<ResponseBody>


}
