/*
 * Declares the calls for contact search, the roster and invitations, profile and settings, rooms,
 * threads, message history, attachments and EMR patient lookup. Every method returns an Observable
 * of Result, so network and conversion failures arrive inside the Result rather than as onError,
 * and non-2xx replies arrive as its response; callers must check both. SpringApiModule builds this
 * interface on the Retrofit named SPRING_RETROFIT. Retrofit leaves a null query argument out of
 * the URL, so the boxed page, size and message-id arguments can be skipped.
 */
package com.elrivia.networking.spring;

import com.elrivia.app.model.OutOfOfficeModel;
import com.elrivia.networking.CoUserSecurityCriteria;
import com.elrivia.networking.CoUserSummaryCriteria;
import com.elrivia.networking.Emr;
import com.elrivia.networking.EmrPatient;
import com.elrivia.networking.UserAndAffiliation;
import com.elrivia.networking.UserFlag;
import com.google.gson.JsonObject;
import com.velsavio.domain.model.AbstractThread;
import com.velsavio.domain.model.Contact;
import com.velsavio.domain.model.ContactInvitation;
import com.velsavio.domain.model.Designation;
import com.velsavio.domain.model.Hospital;
import com.velsavio.domain.model.JobTitle;
import com.velsavio.domain.model.Message;
import com.velsavio.domain.model.Page;
import com.velsavio.domain.model.PracticeType;
import com.velsavio.domain.model.Room;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.adapter.rxjava2.Result;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit definitions of the REST calls to the spring backend.
 */
public interface SpringApi {
    /**
     * Returns one page of contacts matching term; isPatient is a primitive, so it is always sent,
     * while a null page or size is dropped and the server's default paging applies.
     */
    @GET("/imyd-webchat-api/api/v1/contacts/search")
    Observable<Result<Page<Contact>>> searchContacts(@Query("term") String term,
                                                     @Query("page") Integer page, @Query("size") Integer size, @Query("isPatient") boolean isPatient);

    /**
     * Same endpoint as searchContacts with two more filters; a null practiceTypeId or hospitalId
     * omits that filter, so with both null the request equals searchContacts.
     */
    @GET("/imyd-webchat-api/api/v1/contacts/search")
    Observable<Result<Page<Contact>>> searchContactsStrict(@Query("term") String term,
                                                           @Query("page") Integer page, @Query("size") Integer size,
                                                           @Query("isPatient") boolean isPatient,
                                                           @Query("practiceTypeId") Integer practiceTypeId,
                                                           @Query("hospitalId") Long hospitalId
    );
    /**
     * Retrofit URL-encodes the path value, so a name containing a slash or space stays one path
     * segment.
     */
    @GET("/imyd-webchat-api/api/v1/contacts/roster/contact/{userName}")
    Observable<Result<Contact>> findContactInRoster(@Path("userName") String username);


    /**
     * findReceived and findSentInvitations query the two sides of the invitations, each filtered
     * by the status text placed in the path.
     */
    @GET("/imyd-webchat-api/api/v1/contacts/invitations/received/{status}")
    Observable<Result<List<ContactInvitation>>> findReceived(@Path("status") String status);

    @GET("/imyd-webchat-api/api/v1/contacts/invitations/sent/{status}")
    Observable<Result<List<ContactInvitation>>> findSentInvitations(@Path("status") String status);

    /**
     * declineV3Call and declineV5Call differ only in the versioned path, as getV3Messages and
     * getV5Messages do.
     */
    @POST("/imyd-webchat-api/api/v1/communication/messages/v3/decline/{callId}")
    Observable<Result<ResponseBody>> declineV3Call(@Path("callId") String callId);

    @POST("/imyd-webchat-api/api/v1/communication/messages/v5/decline/{callId}")
    Observable<Result<ResponseBody>> declineV5Call(@Path("callId") String callId);

    /**
     * Pages through the whole roster, unlike findContactInRoster, which fetches one entry by name.
     */
    @GET("/imyd-webchat-api/api/v1/contacts/roster/page")
    Observable<Result<Page<Contact>>> findContactsInRosterAsPage(@Query("page") Integer page, @Query("size") Integer size);

    /**
     * send, decline and approve act on an invitation keyed by the other user's name; the reply is
     * kept as a raw ResponseBody, so success is read from the response code.
     */
    @POST("/imyd-webchat-api/api/v1/contacts/invitations/{userName}/send")
    Observable<Result<ResponseBody>> send(@Path("userName") String username);

    @POST("/imyd-webchat-api/api/v1/contacts/invitations/{userName}/decline")
    Observable<Result<ResponseBody>> decline(@Path("userName") String username);

    @POST("/imyd-webchat-api/api/v1/contacts/invitations/{userName}/approve")
    Observable<Result<ResponseBody>> approve(@Path("userName") String username);

    /**
     * HTTP DELETE with no body.
     */
    @DELETE("/imyd-webchat-api/api/v1/contacts/{username}/remove")
    Observable<Result<ResponseBody>> removeUser(@Path("username") String username);

    /**
     * The thread name goes in the query, not the path, so it is query-encoded.
     */
    @PUT("/imyd-webchat-api/api/v1/communication/messages/unread/unset")
    Observable<Result<ResponseBody>> markAllReadInThread(@Query("threadName") String threadName);

    /**
     * putOOOSettings writes back a whole OutOfOfficeModel as the JSON request body.
     */
    @GET("/imyd-webchat-api/api/v1/settings/ooo")
    Observable<Result<OutOfOfficeModel>> getOOOSettings();

    @PUT("/imyd-webchat-api/api/v1/settings/ooo")
    Observable<Result<ResponseBody>> putOOOSettings(@Body OutOfOfficeModel outOfOfficeModel);

    /**
     * A null term is omitted from the query, as are a null page and size.
     */
    @GET("/imyd-webchat-api/api/v1/hospitals/search")
    Observable<Result<Page<Hospital>>> getHospitals(@Query("term") String searchTerm,
                                                    @Query("page") Integer page,
                                                    @Query("size") Integer size);

    /**
     * getDesignations, getJobTitles and getPracticeTypes fetch paged lists with no filter, each
     * taking the same page and size pair.
     */
    @GET("/imyd-webchat-api/api/v1/designations")
    Observable<Result<Page<Designation>>> getDesignations(@Query("page") Integer page, @Query("size") Integer size);

    @GET("/imyd-webchat-api/api/v1/jobTitles")
    Observable<Result<Page<JobTitle>>> getJobTitles(@Query("page") Integer page, @Query("size") Integer size);

    @GET("/imyd-webchat-api/api/v1/practiceTypes")
    Observable<Result<Page<PracticeType>>> getPracticeTypes(@Query("page") Integer page, @Query("size") Integer size);

    /**
     * PATCH sends only the summary fields; the reply comes back as an untyped JsonObject.
     */
    @PATCH("/imyd-webchat-api/api/v1/profile/summary")
    Observable<Result<JsonObject>> updateSummary(@Body CoUserSummaryCriteria coUserSummaryCriteria);

    /**
     * Shares its path and CoUserSecurityCriteria type with updateSecurity, so a value read here
     * can be edited and sent back.
     */
    @GET("/imyd-webchat-api/api/v1/profile/security")
    Observable<Result<CoUserSecurityCriteria>> getSecurity();

    @PATCH("/imyd-webchat-api/api/v1/profile/security")
    Observable<Result<JsonObject>> updateSecurity(@Body CoUserSecurityCriteria coUserSecurityCriteria);

    /**
     * Photo bytes arrive as a raw ResponseBody, which must be read or closed to release the
     * connection.
     */
    @GET("/imyd-webchat-api/api/v1/profile/photo")
    Observable<Result<ResponseBody>> getProfilePhoto();

    @GET("/imyd-webchat-api/api/v1/flags")
    Observable<Result<List<UserFlag>>> getUserFlags();

    /**
     * Both the flag type and its new value go into the path.
     */
    @PUT("/imyd-webchat-api/api/v1/flags/{flagType}/{value}")
    Observable<Result<JsonObject>> updateUserFlags(@Path("flagType") String flagType,
                                                   @Path("value") String value);

    /**
     * Log a single user into the server.
     */
    @Headers({"Content-Type: application/json", "Accept: */*"})
    @POST("/imyd-webchat-api/api/v1/users/loginEvent?deviceType=ANDROID&pushNotificationTokenType=FCM")
    Observable<Result<JsonObject>> userLoginEvent(@Query("appVersion") String appVersion,
                                                      @Query("deviceAddress") String deviceAddress,
                                                      @Query("pushNotificationToken") String pushNotificationToken);
    /**
     * Unlike the login events, logout sends no push token and accepts only JSON.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/imyd-webchat-api/api/v1/users/logoutEvent?deviceType=ANDROID")
    Observable<Result<JsonObject>> userLogoutEvent(@Query("deviceAddress") String deviceAddress);

    /**
     * Same query shape as userLoginEvent: device and push token types are fixed in the URL, the
     * other three values are appended, and any null one is dropped.
     */
    @Headers({"Content-Type: application/json", "Accept: */*"})
    @POST("/imyd-webchat-api/api/v1/users/reLoginEvent?deviceType=ANDROID&pushNotificationTokenType=FCM")
    Observable<Result<JsonObject>> userReLoginEvent(@Query("appVersion") String appVersion,
                                                      @Query("deviceAddress") String deviceAddress,
                                                      @Query("pushNotificationToken") String pushNotificationToken);

    /**
     * getContactPhoto fetches the same contact's photo from a sibling path as a raw body.
     */
    @GET("/imyd-webchat-api/api/v1/contacts/{userName}/details")
    Observable<Result<Contact>> findContactDetails(@Path("userName") String username);

    @GET("/imyd-webchat-api/api/v1/contacts/{userName}/photo")
    Observable<Result<ResponseBody>> getContactPhoto(@Path("userName") String username);

    /**
     * The three findLatestMessagesIn methods share one paging scheme, page and size plus optional
     * beforeMessageId, afterMessageId and containingMessageId, each left out when null; this one
     * reads the feed for hospId.
     */
    @GET("/imyd-webchat-api/api/v1/communication/broadcast/{hospId}/messages")
    Observable<Result<Page<Message>>> findLatestMessagesInBroadcast(@Path("hospId") String hospId,
            @Query("page") Integer page, @Query("size") Integer size,
            @Query("beforeMessageId") String beforeMessageId,
            @Query("afterMessageId") String afterMessageId,
            @Query("containingMessageId") String targetMessageId);

    /**
     * Same paging and message-id arguments for a one-to-one conversation keyed by the other user's
     * name.
     */
    @GET("/imyd-webchat-api/api/v1/communication/oneToOnes/{convUsername}/messages")
    Observable<Result<Page<Message>>> findLatestMessagesInOneToOne(@Path("convUsername") String convUsername,
            @Query("page") Integer page, @Query("size") Integer size,
            @Query("beforeMessageId") String beforeMessageId,
            @Query("afterMessageId") String afterMessageId,
            @Query("containingMessageId") String targetMessageId);

    /**
     * Only this variant also takes sort; a null sort leaves the order to the server.
     */
    @GET("/imyd-webchat-api/api/v1/communication/rooms/{roomName}/messages")
    Observable<Result<Page<Message>>> findLatestMessagesInRoom(@Path("roomName") String teamName,
            @Query("page") Integer page, @Query("size") Integer size,
            @Query("beforeMessageId") String beforeMessageId,
            @Query("afterMessageId") String afterMessageId,
            @Query("containingMessageId") String targetMessageId, @Query("sort") String sort);

    /**
     * Sends no page or size, so the server's default paging applies; the overload below chooses
     * the page.
     */
    @GET("/imyd-webchat-api/api/v1/communication/threads")
    Observable<Result<Page<AbstractThread>>> findLatestThreads();

    @GET("/imyd-webchat-api/api/v1/communication/threads")
    Observable<Result<Page<AbstractThread>>> findLatestThreads(@Query("page") Integer page, @Query("size") Integer size);

    @POST("/imyd-webchat-api/api/v1/attachments/user/{userOrGroupName}/upload")
    @Headers("Accept: */*")
    @Multipart
    Observable<Result<JsonObject>> uploadFile(@Path("userOrGroupName") String userOrGroupName,
                                              @Part MultipartBody.Part file);


    /**
     * Both path values are encoded, so a file name with spaces or slashes stays in one segment.
     */
    @GET("/imyd-webchat-api/api/v1/attachments/{messageUUID}/{filename}")
    Observable<Result<ResponseBody>> getByMessageUUIDAndFilename(@Path("messageUUID") String messageUUID,
                                                                 @Path("filename") String fileName);

    @GET("/imyd-webchat-api/api/v1/profile")
    Observable<Result<Contact>> getProfile();

    /**
     * Any mix of criteria may be null and is then omitted; dob is passed through as text with no
     * formatting.
     */
    @GET("/imyd-webchat-api/api/v1/emrintegration/patients")
    Observable<Result<List<EmrPatient>>> findPatients(@Query("firstName") String firstName, @Query("lastName") String lastName,
                                                      @Query("dob") String dob, @Query("mrn") String mrn);


    @POST("/imyd-webchat-api/api/v1/emrintegration/export")
    Observable<Result<ResponseBody>> export(@Body Emr emr);

    /**
     * findRoomThread, findRoomForUser and findAllParticipantsForRoom each take the room name as
     * roomID to fill the roomName path segment.
     */
    @GET("/imyd-webchat-api/api/v1/communication/threads/room/{roomName}")
    Observable<Result<AbstractThread>> findRoomThread(@Path("roomName") String roomID);

    @GET("/imyd-webchat-api/api/v1/rooms/{roomName}/details")
    Observable<Result<Room>> findRoomForUser(@Path("roomName") String roomID);

    @GET("/imyd-webchat-api/api/v1/rooms/{roomName}/users")
    Observable<Result<List<Contact>>> findAllParticipantsForRoom(@Path("roomName") String roomID);

    @GET("/imyd-webchat-api/api/v1/communication/threads/broadcast/")
    Observable<Result<AbstractThread>> findBroadcastThread();

    @GET("/imyd-webchat-api/api/v1/rooms")
    Observable<Result<List<Room>>> findAllRoomsForUser();

    /**
     * Adds several users in one call, sent as a JSON array each holding its affiliation;
     * removeUserFromRoom removes one user by name.
     */
    @POST("/imyd-webchat-api/api/v1/rooms/{roomName}/addUser")
    Observable<Result<ResponseBody>> addUserToRoom(@Path("roomName") String roomID, @Body List<UserAndAffiliation> userAndAffiliations);

    @DELETE("/imyd-webchat-api/api/v1/rooms/{roomName}/removeUser/{userName}")
    Observable<Result<ResponseBody>> removeUserFromRoom(@Path("roomName") String roomID, @Path("userName") String userName);

    @GET("/imyd-webchat-api/api/v1/communication/threads/oneToOne/{convUsername}")
    Observable<Result<AbstractThread>> findOneToOneThread(@Path("convUsername") String convUsername);

    /**
     * The String result is decoded by whatever converters the SPRING_RETROFIT instance holds.
     */
    @GET("/imyd-webchat-api/api/v1/communication/messages/oldestUnread/{threadName}")
    Observable<Result<String>> findOldestUnread(@Path("threadName") String threadName);

    @GET("/imyd-webchat-api/api/v1/settings/enabledFeatures")
    Observable<Result<ResponseBody>> enabledFeatures();

    /**
     * One request returns each thread name mapped to its unread count.
     */
    @GET("/imyd-webchat-api/api/v1/communication/threads/unread")
    Observable<Result<Map<String, Integer>>> threadNamesAndUnreadMessages();


    /**
     * The sort is fixed in the URL to timestamp descending, so the first page holds the newest
     * matches.
     */
    @GET("/imyd-webchat-api/api/v1/communication/messages/search?sort=timestamp,desc")
    Observable<Result<Page<Message>>> searchTerm(@Query("term") String term,
                                                                     @Query("page") Integer page,
                                                                     @Query("size") Integer size);

    @GET("/imyd-webchat-api/api/v1/communication/messages/v3/{callId}")
    Observable<Result<List<Message>>> getV3Messages(@Path("callId") String callId);

    @GET("/imyd-webchat-api/api/v1/communication/messages/v5/{callId}")
    Observable<Result<List<Message>>> getV5Messages(@Path("callId") String callId);

    /**
     * Bodiless POST; the reply is kept raw.
     */
    @POST("/imyd-webchat-api/api/v1/communication/threads/{threadName}/hide")
    Observable<Result<ResponseBody>> hideThread(@Path("threadName") String threadName);
}
