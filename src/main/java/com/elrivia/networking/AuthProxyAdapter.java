/*
 * Wraps calls to an authenticated REST API and to an open one as RxJava Observables. Most
 * authenticated calls go through authorizedRequest, which first gets a valid token from the token
 * manager and only then runs the given request. Failures of that request come back as a failed
 * ResponseResult instead of an error signal. Three executor-backed schedulers are shared by every
 * call: apiScheduler for the token step and general requests, rosterScheduler for roster and
 * contact search, and a single-thread contactsScheduler for contact photos. A few methods chain
 * several steps: the password change, the email change and the server clock offset, which is
 * averaged over repeated pings.
 */
package com.elrivia.networking;

import android.util.Pair;

import com.elrivia.app.AppConstants;
import com.elrivia.app.ImydApp;
import com.elrivia.app.model.OutOfOfficeModel;
import com.elrivia.networking.spring.OpenSpringApi;
import com.elrivia.networking.spring.SpringApi;
import com.elrivia.networking.token.TokenUpdateManager;
import com.elrivia.ui.R;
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
import com.velsavio.logs.IMLog;
import com.velsavio.xmppclient.networking.model.ResponseResult;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.schedulers.RxThreadFactory;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.adapter.rxjava2.Result;

public class AuthProxyAdapter {
    private static final String TAG = AuthProxyAdapter.class.getSimpleName();
    private final SpringApi springApi;
    private final OpenSpringApi openSpringApi;
    private final TokenUpdateManager tokenManager;
    private final ImydApp imydApp;
    /**
     * Used only by addUserToRoom to turn the error body of a 401 reply into a message that can be
     * thrown.
     */
    private final Converter<ResponseBody, UnauthorizedErrorResponse> unauthorizedResponseConverter;

    /**
     * Eight threads shared by the token step of every authorizedRequest call and by the methods
     * that add this scheduler again after wrapping. The executor is created with the adapter and
     * lives as long as it does.
     */
    private final Scheduler apiScheduler =
            Schedulers.from(Executors.newFixedThreadPool(8, new RxThreadFactory("api_thread - ")));
    /**
     * A single thread, so contact photo requests given this scheduler run strictly one after
     * another.
     */
    private final Scheduler contactsScheduler =
            Schedulers.from(Executors.newSingleThreadExecutor(new RxThreadFactory("contacts_thread")));
    /**
     * Four threads set apart for roster and contact-search requests, so these do not compete with
     * the eight api threads.
     */
    private final Scheduler rosterScheduler =
            Schedulers.from(Executors.newFixedThreadPool(4, new RxThreadFactory("roster_thread - ")));

    /**
     * Package-private, so only code in this package can build the adapter. It keeps the given
     * collaborators without any checks.
     */
    AuthProxyAdapter(SpringApi springApi, OpenSpringApi openSpringApi,
                     TokenUpdateManager tokenManager,
                     ImydApp imydApp, Converter<ResponseBody, UnauthorizedErrorResponse> unauthorizedResponseConverter) {
        this.springApi = springApi;
        this.openSpringApi = openSpringApi;
        this.tokenManager = tokenManager;
        this.imydApp = imydApp;
        this.unauthorizedResponseConverter = unauthorizedResponseConverter;
    }

    /**
     * Like most methods here, this hands the Retrofit observable to authorizedRequest. The request
     * runs only after a token is available, and a missing token yields a failed "Not authorized"
     * result.
     */
    public Observable<ResponseResult<Response<Room>>> findRoomForUser(String roomId) {
        return authorizedRequest(springApi.findRoomForUser(roomId));
    }

    public Observable<ResponseResult<Response<List<Room>>>> findAllRoomsForUser() {
        return authorizedRequest(springApi.findAllRoomsForUser());
    }

    /**
     * The roster scheduler is composed onto the raw request before authorizedRequest adds its own
     * scheduler transform to the same chain.
     */
    public Observable<ResponseResult<Response<Page<Contact>>>> findContactsInRosterAsPage(Integer page, Integer pagingSize) {
        return authorizedRequest(
                springApi.findContactsInRosterAsPage(page, pagingSize)
                        .compose(RxTransformers.applySchedulers(rosterScheduler))
        );
    }

    public Observable<ResponseResult<Response<Contact>>> findContactInRoster(String contactId) {
        return authorizedRequest(
                springApi.findContactInRoster(contactId)
                        .compose(RxTransformers.applySchedulers(rosterScheduler))
        );
    }

    /**
     * withDoctor is passed straight through to the API. The result is one page of contacts at the
     * given page number and size.
     */
    public Observable<ResponseResult<Response<Page<Contact>>>> searchContacts(String term, Integer page, Integer size, boolean withDoctor) {
        return authorizedRequest(
                springApi.searchContacts(term, page, size, withDoctor)
                        .compose(RxTransformers.applySchedulers(rosterScheduler))
        );
    }

    /**
     * The strict search adds a date window in milliseconds and the caller's current UTC time in
     * milliseconds. Both are passed through unchanged and run on the roster pool.
     */
    public Observable<ResponseResult<Response<Page<Contact>>>> searchContactsStrict(String term, Integer page, Integer size, boolean withDoctor,
                                                                                    Integer dateRangeInMillis,
                                                                                    Long currentUtcTimestampInMillis) {
        return authorizedRequest(
                springApi.searchContactsStrict(term, page, size, withDoctor,
                        dateRangeInMillis, currentUtcTimestampInMillis)
                        .compose(RxTransformers.applySchedulers(rosterScheduler))
        );
    }

    public Observable<ResponseResult<Response<ResponseBody>>> removeUser(String contact) {
        return authorizedRequest(springApi.removeUser(contact));
    }

    public Observable<ResponseResult<Response<List<Contact>>>> findAllParticipantsForRoom(String contact) {
        return authorizedRequest(springApi.findAllParticipantsForRoom(contact));
    }

    /**
     * Adds the users with their affiliations to the named room. Unlike the other wrappers, a 401
     * reply can turn into an observable error here.
     */
    public Observable<ResponseResult<Response<ResponseBody>>> addUserToRoom(
            String roomName, List<UserAndAffiliation> users) {
        return authorizedRequest(springApi.addUserToRoom(roomName, users)).map(r -> {
            // Applies only when the HTTP exchange completed (not failed) but returned 401. Every
            // other outcome, including other error codes, passes through unchanged.
            if (!r.isFailed() && !r.getResult().isSuccessful()
                    && r.getResult().code() == 401) {
                UnauthorizedErrorResponse unauthorizedErrorResponse = null;
                try {
                    // The converter parses the 401 error body. A parse failure is logged and
                    // rethrown, which ends the observable with that error, because this map sits
                    // after the wrapper's onErrorReturn.
                    unauthorizedErrorResponse = unauthorizedResponseConverter.convert(r.getResult().errorBody());
                } catch (Throwable tr) {
                    IMLog.e(TAG, "addUserToRoom: failed=" + tr.getMessage(), tr);
                    throw tr;
                }
                if (unauthorizedErrorResponse != null) {
                    // A parsed body becomes a SpringException carrying the server's message,
                    // delivered as onError rather than inside a ResponseResult.
                    throw new SpringException(unauthorizedErrorResponse.getMessage());
                }
            }
            return r;
        });
    }

    /**
     * Reports a login for the given sid with a provider and token. The JSON reply is returned
     * without any checks.
     */
    public Observable<ResponseResult<Response<JsonObject>>> userLoginEvent(String sid, String provider, String token) {
        return authorizedRequest(springApi.userLoginEvent(sid, provider, token));
    }

    public Observable<ResponseResult<Response<JsonObject>>> userReLoginEvent(String sid, String provider, String token) {
        return authorizedRequest(springApi.userReLoginEvent(sid, provider, token));
    }

    /**
     * Only reports the logout to the server. Local token state is cleared separately by logout().
     */
    public Observable<ResponseResult<Response<JsonObject>>> userLogoutEvent(String sid) {
        return authorizedRequest(springApi.userLogoutEvent(sid));
    }

    public Observable<ResponseResult<Response<CoUserSecurityCriteria>>> getSecurity() {
        return authorizedRequest(springApi.getSecurity());
    }

    public Observable<ResponseResult<Response<JsonObject>>> updateSecurity(CoUserSecurityCriteria password) {
        return authorizedRequest(springApi.updateSecurity(password));
    }

    /**
     * Changes the password in two steps. First the old scrypt value is checked through the token
     * manager. Only if it is valid is the update sent. The result is a pair of a success flag and
     * a message for the user.
     */
    public Observable<Pair<Boolean, String>> updateSecurity(String oldPasswordScrypt, final String newPasswordScrypt) {
        return tokenManager.isValidPassword(oldPasswordScrypt)
                .flatMap(isValid -> {
                    if (!isValid) {
                        // An invalid old password short-circuits with no network call. The
                        // doOnNext below then sees false and leaves the stored password alone.
                        return Observable.just(Pair.create(false, "Incorrect current password"));
                    }

                    // Only the password field is set on the request object, so this overload
                    // changes nothing else.
                    CoUserSecurityCriteria req = new CoUserSecurityCriteria();
                    req.setPassword(newPasswordScrypt);
                    return authorizedRequest(springApi.updateSecurity(req))
                            .map(r -> {
                                // A failed result means no HTTP response at all, for example a
                                // missing token or a transport error, so only a generic retry
                                // message is possible.
                                if (r.isFailed()) {
                                    return Pair.create(false, "Failed. Please try later");
                                }
                                int code = r.getResult().code();
                                // A 422 reply is reported with the "recently used password" string
                                // resource. It is checked before the 2xx range.
                                if (code == 422) {
                                    return Pair.create(false, imydApp.getString(R.string.error_reuse_recent_pwd));
                                } else if (code >= 200 && code < 300) {
                                    return Pair.create(true, imydApp
                                            .getString(R.string.success_pwd_updated));
                                } else {
                                    // Any other status reports the HTTP reason phrase. For
                                    // example, a 403 reply gives (false, the response's message),
                                    // and the stored password is not updated.
                                    return Pair.create(false, r.getResult().message());
                                }
                            });
                }).doOnNext(pair -> {
                    // The new password is stored in the token manager only after a 2xx reply. For
                    // example, a 204 reply gives (true, the success string) and triggers this
                    // update.
                    if (pair.first) {
                        tokenManager.updatePassword(newPasswordScrypt);
                    }
                });
    }

    /**
     * Changes only the email. It first fetches the full profile, then sends it back as a summary
     * with the email replaced, so the other summary fields keep their server values.
     */
    public Observable<ResponseResult<Response<JsonObject>>> updateEmail(String email) {

        return authorizedRequest(
                springApi.getProfile()
        ).flatMap(profileResponseResult -> {

            // A profile fetch that got no response forwards its throwable as a failed result. The
            // summary update is then not attempted.
            if (profileResponseResult.isFailed()) {
                return Observable.just(ResponseResult.fromThrowable(profileResponseResult.getThrowable()));
            }

            // Any non-2xx profile reply is reported as "Not authorized", whatever its real status
            // code.
            if (!profileResponseResult.getResult().isSuccessful()) {
                return Observable.just(ResponseResult.fromThrowable(new RuntimeException("Not authorized")));
            }

            // The summary is built from the profile body. Only the email is then overwritten
            // before the update is sent.
            CoUserSummaryCriteria criteria = CoUserSummaryCriteria.populate(profileResponseResult.getResult().body());
            criteria.setEmail(email);
            return authorizedRequest(springApi.updateSummary(criteria));
        });
    }

    public Observable<ResponseResult<Response<JsonObject>>> updateSummary(CoUserSummaryCriteria summaryCriteria) {
        return authorizedRequest(springApi.updateSummary(summaryCriteria));
    }

    /**
     * Goes through the open API, so no token is fetched. It runs on the io scheduler.
     */
    public Observable<Result<JsonObject>> checkAppVersion(String oldAppVersion) {
        return openSpringApi
                .checkAppVersion(oldAppVersion)
                .compose(RxTransformers.applySchedulers(Schedulers.io()))
                .map(r -> {
                    // Retrofit's Result reports only transport failures as errors. These are
                    // rethrown so the subscriber gets onError. Non-2xx HTTP replies still pass
                    // through as normal results.
                    if (r.isError()) {
                        throw new RuntimeException(r.error());
                    }
                    return r;
                });
    }

    /**
     * Estimates how far the device clock is from the server clock, in whole seconds. A positive
     * value means the device is ahead. The average of several ping-based samples is truncated
     * toward zero.
     */
    public Observable<Integer> calculateAccurateServerTimeOffsetSeconds() {
        final int REQUESTS_NUMBER = 5;
        // With a counter of 5 the recursion runs for 5, 4, 3, 2, 1 and 0, so six pings are sent in
        // sequence. All samples go into the one list passed here.
        return calculateSingleServerTimeOffset(REQUESTS_NUMBER, new ArrayList<>(REQUESTS_NUMBER))
                .map(timeOffsetsMillis -> {
                    long sum = 0;
                    for (Long l : timeOffsetsMillis) {
                        sum += l;
                    }

                    // For example, samples of 1200, 800, 1000, 900, 1100 and 1000 ms sum to 6000.
                    // Divided by 6 that is 1000 ms, which the next step turns into 1 second. An
                    // average of -1500 ms gives -1.
                    return sum / timeOffsetsMillis.size();
                })
                .map(l -> (int) (l / 1000))
                .subscribeOn(Schedulers.computation())
                .doOnNext(r -> IMLog.i(TAG, "calculateAccurateServerTimeOffsetSeconds: average offset in seconds=" + String.valueOf(r)));
    }

    /**
     * will make {@param backCounter}+1 requests to get server time offset relative to device current time
     */
    private Observable<ArrayList<Long>> calculateSingleServerTimeOffset(int backCounter, ArrayList<Long> timeOffsetsMillis) {
        // Taken when this method is called. Each recursive call is made from flatMap, right before
        // its own ping is subscribed.
        final Date requestCallDate = new Date();
        return openSpringApi.getVerificationCodePing()
                .doOnNext(response -> {
                    final Date requestResultDate = new Date();
                    // The round trip time of the ping. Half of it is later taken as the time the
                    // reply spent travelling back from the server.
                    long requestDurationMillis = requestResultDate.getTime() - requestCallDate.getTime();
                    if (response.isError()) {
                        // A transport failure yields no response, so no headers are available. It
                        // ends the whole chain with this exception.
                        throw new UnsupportedOperationException("getVerificationCodePing doesn't have \"Date\" in header");
                    }

                    final Headers responseHeaders = response.response().headers();
                    if (responseHeaders != null) {
                        final String strDate = responseHeaders.get("Date");
                        // Locale.US is needed so that the English day and month names parse on any
                        // device locale. A new formatter is made per reply because
                        // SimpleDateFormat is not thread-safe.
                        final Date serverDate =
                                // HTTP "Date" header in rfc1123 form:
                                // rfc1123-date = wkday "," SP date1 SP time SP "GMT"
                                // date1 = 2DIGIT SP month SP 4DIGIT
                                //       ; day month year (e.g., 02 Jun 1982)
                                // time  = 2DIGIT ":" 2DIGIT ":" 2DIGIT
                                //       ; 00:00:00 - 23:59:59
                                new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US).parse(strDate);
                        // This is the device time at receipt minus the estimated server time at
                        // receipt (the server's Date plus half the round trip). For example, with
                        // a round trip of 400 ms, receipt at device time 0 and a server Date of
                        // -2000 ms, the offset is 0 - (-2000 + 200) = 1800 ms, so the device is
                        // ahead.
                        long timeOffsetMillis = -(serverDate.getTime() + (requestDurationMillis / 2) - requestResultDate.getTime());
                        // Used only in the log line below. It is the seconds part modulo 60, so
                        // 125000 ms logs as 5.
                        long offsetSeconds = (timeOffsetMillis / 1000) % 60;
                        IMLog.i(TAG, "calculateSingleServerTimeOffset: backCounter=" + backCounter + " offset seconds=" + offsetSeconds + ", millis=" + timeOffsetMillis + ", request duration millis=" + requestDurationMillis);
                        // Each sample is added before flatMap starts the next ping. The pings
                        // never overlap, so the list is filled in order.
                        timeOffsetsMillis.add(timeOffsetMillis);
                    }
                })
                .subscribeOn(Schedulers.io())
                .flatMap(res -> {
                    // Recursion is what makes the pings sequential. Each next request starts only
                    // after the previous reply has been handled.
                    if (backCounter > 0) {
                        return calculateSingleServerTimeOffset(backCounter - 1, timeOffsetsMillis);
                    } else {
                        return Observable.just(timeOffsetsMillis);
                    }
                });
    }

    /**
     * Runs the request after obtaining a valid token and emits the result wrapped in {@link ResponseResult}.
     * {@link ResponseResult} can contain exception or normal bean.
     */
    private <T> Observable<ResponseResult<Response<T>>> authorizedRequest(Observable<Result<T>> observable) {
        // Reads a frame from the current call stack when the chain is built. The name is used as
        // the label for every log line and for the retry transformer.
        final String methodName = Thread.currentThread().getStackTrace()[3].getMethodName();
        // Defers all work until subscription. The emitted false is ignored and only starts the
        // token lookup.
        return Observable.fromCallable(() -> {
            IMLog.d(TAG, methodName);
            return false;
        })
                .flatMap(ignore -> tokenManager.getValidToken())
                .doOnNext(tokenResponseResult -> {
                    if (tokenResponseResult.isFailed()) {
                        IMLog.e(TAG, "getValidToken: bad response: " + tokenResponseResult.getThrowable().getMessage());
                    } else {
                        IMLog.d(TAG, "getValidToken: response code=" + tokenResponseResult.getResult().getCode());
                    }
                })
                .doOnError(t -> IMLog.e(TAG, "getValidToken: error: " + t.getMessage()))
                .compose(RxTransformers.applySchedulers(apiScheduler))
                .compose(RxTransformers.applyApiRetry(methodName))
                .flatMap(tokenResponseResult -> {
                    // A token that failed or came back as an error response stops the request. The
                    // caller gets a failed result with "Not authorized", and the original message
                    // goes only to the log.
                    if (tokenResponseResult.isFailed() || tokenResponseResult.getResult().isError()) {
                        String msg = tokenResponseResult.getThrowable() != null
                                ? tokenResponseResult.getThrowable().getMessage()
                                : tokenResponseResult.getResult().getErroResponse();
                        IMLog.e(TAG, methodName + ": error=" + msg);
                        return Observable.just(ResponseResult.fromThrowable(new RuntimeException("Not authorized")));
                    }
                    IMLog.v(TAG, methodName + " threadName: " + Thread.currentThread().getName());
                    // Because this observable is subscribed only here, inside flatMap, the actual
                    // HTTP call starts after a usable token exists.
                    return observable
                            .doOnNext(tResult -> {
                                if (tResult.isError()) {
                                    IMLog.e(TAG, methodName + ": bad response: " + tResult.error().getMessage());
                                    // Transport errors are thrown so that doOnError logs them, and
                                    // onErrorReturn then turns them into a failed ResponseResult.
                                    // HTTP error codes do not reach this branch; they arrive as
                                    // normal Response values.
                                    throw new RuntimeException(tResult.error());
                                }
                                IMLog.d(TAG, methodName + ": response code=" + tResult.response().code());
                            })
                            .doOnError(t -> IMLog.e(TAG, methodName + ": error: " + t.getMessage()))
                            .map(Result::response)
                            .map(ResponseResult::fromResult)
                            .onErrorReturn(ResponseResult::fromThrowable)
                            .compose(RxTransformers.applySchedulers(apiScheduler))
                            .compose(RxTransformers.applyApiRetry(methodName));
                });
    }

    /**
     * The login goes straight to the token manager without authorizedRequest, because no token
     * exists yet. It uses a login retry policy given the status codes 401, 403 and 404.
     */
    public Observable<ResponseResult<ResponseModel<String, String>>> authorize(String login, String pwdMd5) {
        return tokenManager.authorize(login, pwdMd5)
                .doOnNext(response -> {
                    if (response.isFailed()) {
                        IMLog.e(TAG, "authorize: bad response: " + response.getThrowable().getMessage());
                    } else {
                        IMLog.d(TAG, "authorize: response code=" + response.getResult().getCode());
                    }
                })
                .doOnError(t -> IMLog.e(TAG, "authorize: error: " + t.getMessage()))
                .compose(RxTransformers.applySchedulers(apiScheduler))
                .compose(RxTransformers.applyLoginRetry(Arrays.asList(401, 403, 404)));
    }

    /**
     * Only clears the token manager's local state. No server call is made, so call userLogoutEvent
     * first if the server must be told.
     */
    public void logout() {
        tokenManager.clear();
    }

    /**
     * Emits true only when a token result arrived and is not an error response. Any error after
     * retry becomes a failed result and so false. The answer is delivered on the Android main
     * thread.
     */
    public Observable<Boolean> isAuthorized() {
        return tokenManager.getValidToken()
                .compose(RxTransformers.applySchedulers(apiScheduler))
                .compose(RxTransformers.applyApiRetry("getValidToken"))
                .onErrorReturn(ResponseResult::fromThrowable)
                .observeOn(AndroidSchedulers.mainThread())
                .map(r -> !r.isFailed() && !r.getResult().isError());
    }

    public Observable<ResponseResult<Response<Contact>>> getProfile() {
        return authorizedRequest(springApi.getProfile());
    }

    /**
     * The api scheduler is applied once more after wrapping, on top of the transform
     * authorizedRequest already adds.
     */
    public Observable<ResponseResult<Response<ResponseBody>>> getProfilePhoto() {
        return authorizedRequest(springApi.getProfilePhoto())
                .compose(RxTransformers.applySchedulers(apiScheduler));
    }

    /**
     * The photo request gets the single-thread contacts scheduler, so several contact photos load
     * one at a time.
     */
    public Observable<ResponseResult<Response<ResponseBody>>> getContactPhoto(final String sid) {
        return authorizedRequest(
                springApi.getContactPhoto(sid).compose(RxTransformers.applySchedulers(contactsScheduler))
        );
    }

    public Observable<ResponseResult<Response<Contact>>> findContactDetails(final String sid) {
        return authorizedRequest(springApi.findContactDetails(sid));
    }

    public Observable<ResponseResult<Response<AbstractThread>>> findRoomThread(final String roomId) {
        return authorizedRequest(springApi.findRoomThread(roomId));
    }

    public Observable<ResponseResult<Response<ResponseBody>>> hideThread(String sid) {
        return authorizedRequest(springApi.hideThread(sid));
    }

    /**
     * Full-text message search with paging. The result is moved onto the api pool again after
     * wrapping.
     */
    public Observable<ResponseResult<Response<Page<Message>>>> searchTerm(String term, Integer page, Integer size) {
        return authorizedRequest(springApi.searchTerm(term, page, size))
                .compose(RxTransformers.applySchedulers(apiScheduler));
    }

    public Observable<ResponseResult<Response<AbstractThread>>> findBroadcastThread() {
        return authorizedRequest(springApi.findBroadcastThread());
    }

    public Observable<ResponseResult<Response<AbstractThread>>> findOneToOneThread(String threadId) {
        return authorizedRequest(springApi.findOneToOneThread(threadId));
    }

    public Observable<ResponseResult<Response<Page<AbstractThread>>>> findLatestThreads(int page, int perPage) {
        return authorizedRequest(springApi.findLatestThreads(page, perPage));
    }

    public Observable<ResponseResult<Response<Page<AbstractThread>>>> findLatestThreads() {
        return authorizedRequest(springApi.findLatestThreads());
    }

    public Observable<ResponseResult<Response<Map<String, Integer>>>> threadNamesAndUnreadMessages() {
        return authorizedRequest(springApi.threadNamesAndUnreadMessages());
    }

    /**
     * dateSince and untilId limit the page of one-to-one messages, and sort sets their order. The
     * values are forwarded as given and the result is moved onto the api pool.
     */
    public Observable<ResponseResult<Response<Page<Message>>>> findLatestMessagesInOneToOne(final String sid,
                                                                                            final Integer page,
                                                                                            final Integer pageSize,
                                                                                            final String dateSince,
                                                                                            final String untilId,
                                                                                            String sort) {

        return authorizedRequest(springApi.findLatestMessagesInOneToOne(sid, page, pageSize, dateSince, untilId, sort))
                .compose(RxTransformers.applySchedulers(apiScheduler));
    }

    public Observable<ResponseResult<Response<Page<Message>>>> findLatestMessagesInBroadcast(final String sid,
                                                                                             final Integer page,
                                                                                             final Integer pageSize,
                                                                                             final String dateSince,
                                                                                             final String untilId,
                                                                                             String sort) {

        return authorizedRequest(springApi.findLatestMessagesInBroadcast(sid, page, pageSize,
                dateSince, untilId, sort));
    }

    /**
     * Same as the full overload with no dateSince, which is passed as null.
     */
    public Observable<ResponseResult<Response<Page<Message>>>> findLatestMessagesInOneToOne(final String sid,
                                                                                            final Integer page,
                                                                                            final Integer pageSize,
                                                                                            final String untilId,
                                                                                            String sort) {

        return findLatestMessagesInOneToOne(sid, page, pageSize, null, untilId, sort);
    }

    /**
     * The room variant also forwards a filter string and, like the one-to-one variant, moves the
     * result onto the api pool.
     */
    public Observable<ResponseResult<Response<Page<Message>>>> findLatestMessagesInRoom(final String sid,
                                                                                        final Integer page,
                                                                                        final Integer pageSize,
                                                                                        final String dateSince,
                                                                                        final String untilId,
                                                                                        String sort,
                                                                                        String filter) {

        return authorizedRequest(springApi.findLatestMessagesInRoom(sid, page, pageSize, dateSince,
                untilId, sort, filter))
                .compose(RxTransformers.applySchedulers(apiScheduler));
    }

    public Observable<ResponseResult<Response<Page<Message>>>> findLatestMessagesInRoom(final String sid,
                                                                                        final Integer page,
                                                                                        final Integer pageSize,
                                                                                        final String untilId,
                                                                                        String sort,
                                                                                        String filter) {

        // Same as the full room overload with dateSince passed as null.
        return findLatestMessagesInRoom(sid, page, pageSize, null, untilId, sort, filter);
    }

    public Observable<ResponseResult<Response<JsonObject>>> uploadFile(MediaType mediaType, final String messageId, final File file) {
        // OkHttp reads the file when the request body is written, not here. The file must still
        // exist when the request actually runs after the token step.
        RequestBody requestFile = RequestBody.create(mediaType, file);
        // The multipart part is named "file" and carries the file's own name. The message id goes
        // to the endpoint as a separate argument.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        return authorizedRequest(springApi.uploadFile(messageId, body));
    }

    public Observable<ResponseResult<Response<ResponseBody>>> getByMessageUUIDAndFilename(String uuid, String filename) {
        return authorizedRequest(springApi.getByMessageUUIDAndFilename(uuid, filename));
    }

    /**
     * Asks for received invitations with status "PENDING". findDeclinedInvitations uses the same
     * endpoint with "DECLINED".
     */
    public Observable<ResponseResult<Response<List<ContactInvitation>>>> findPendingInvitations() {
        return authorizedRequest(springApi.findReceived("PENDING"));
    }

    public Observable<ResponseResult<Response<List<ContactInvitation>>>> findDeclinedInvitations() {
        return authorizedRequest(springApi.findReceived("DECLINED"));
    }

    /**
     * The page size is always AppConstants.DEFAULT_PAGE_SIZE. The callers choose only the name
     * filter and the page number, and the same holds for the three lookup lists below.
     */
    public Observable<ResponseResult<Response<Page<Hospital>>>> getHospitals(String name, Integer pageNumber) {
        return authorizedRequest(springApi.getHospitals(name, pageNumber, AppConstants.DEFAULT_PAGE_SIZE));
    }

    public Observable<ResponseResult<Response<Page<Designation>>>> getDesignations(Integer pageNumber) {
        return authorizedRequest(springApi.getDesignations(pageNumber, AppConstants.DEFAULT_PAGE_SIZE));
    }

    public Observable<ResponseResult<Response<Page<JobTitle>>>> getJobTitles(Integer pageNumber) {
        return authorizedRequest(springApi.getJobTitles(pageNumber, AppConstants.DEFAULT_PAGE_SIZE));
    }

    public Observable<ResponseResult<Response<Page<PracticeType>>>> getPracticeTypes(Integer pageNumber) {
        return authorizedRequest(springApi.getPracticeTypes(pageNumber, AppConstants.DEFAULT_PAGE_SIZE));
    }

    public Observable<ResponseResult<Response<List<UserFlag>>>> getUserFlags() {
        return authorizedRequest(springApi.getUserFlags());
    }

    public Observable<ResponseResult<Response<JsonObject>>> updateUserFlags(FlagType flagType, boolean enabled) {
        // The flag goes out as its enum constant name, and the boolean as the string "true" or
        // "false".
        return authorizedRequest(springApi.updateUserFlags(flagType.name(), String.valueOf(enabled)));
    }

    public Observable<ResponseResult<Response<ResponseBody>>> markAllReadInThread(String threadId) {
        return authorizedRequest(springApi.markAllReadInThread(threadId));
    }

    public Observable<ResponseResult<Response<String>>> findOldestUnread(String threadId) {
        return authorizedRequest(springApi.findOldestUnread(threadId));
    }

    public Observable<ResponseResult<Response<ResponseBody>>> enabledFeatures() {
        return authorizedRequest(springApi.enabledFeatures());
    }

    public Observable<ResponseResult<Response<List<Message>>>> getV3Messages(String callId) {
        return authorizedRequest(springApi.getV3Messages(callId));
    }

    public Observable<ResponseResult<Response<List<Message>>>> getV5Messages(String callId) {
        return authorizedRequest(springApi.getV5Messages(callId));
    }

    public Observable<ResponseResult<Response<ResponseBody>>> declineV3Call(String callId) {
        return authorizedRequest(springApi.declineV3Call(callId));
    }

    public Observable<ResponseResult<Response<ResponseBody>>> declineV5Call(String callId) {
        return authorizedRequest(springApi.declineV5Call(callId));
    }

    public Observable<ResponseResult<Response<OutOfOfficeModel>>> getOOOSettings() {
        return authorizedRequest(springApi.getOOOSettings());
    }

    public Observable<ResponseResult<Response<ResponseBody>>> putOOOSettings(OutOfOfficeModel model) {
        return authorizedRequest(springApi.putOOOSettings(model));
    }

    public Observable<ResponseResult<Response<ResponseBody>>> removeUserFromRoom(final String threadId, final String userId) {
        return authorizedRequest(springApi.removeUserFromRoom(threadId, userId));
    }

    public Observable<ResponseResult<Response<ResponseBody>>> responsePendingRequest(final String contactSid,
                                                                                     boolean isAccept) {
        // Only the chosen branch is evaluated, so only one of the approve and decline requests is
        // created.
        return isAccept ? authorizedRequest(springApi.approve(contactSid))
                : authorizedRequest(springApi.decline(contactSid));
    }

    public Observable<ResponseResult<Response<ResponseBody>>> sendPendingRequest(final String contactSid) {
        return authorizedRequest(springApi.send(contactSid));
    }

    public Observable<ResponseResult<Response<List<ContactInvitation>>>> findSentPendingInvitations() {
        // Sent invitations are queried with the "PENDING" status. This mirrors
        // findPendingInvitations, which covers received ones.
        return authorizedRequest(springApi.findSentInvitations("PENDING"));
    }

    public Observable<ResponseResult<Response<ResponseBody>>> export(final Emr emr) {
        return authorizedRequest(springApi.export(emr));
    }

    public Observable<ResponseResult<Response<List<EmrPatient>>>> findPatients(String firstName,
                                                                               String lastName,
                                                                               String primaryContactEmail,
                                                                               String providerId) {
        return authorizedRequest(springApi.findPatients(firstName, lastName, primaryContactEmail, providerId));
    }

    /**
     * Thrown by addUserToRoom with the message parsed from a 401 body. As a non-static inner
     * class, each instance holds a reference to its adapter.
     */
    public class SpringException extends RuntimeException {
        SpringException(String detailMessage) {
            super(detailMessage);
        }
    }
}
