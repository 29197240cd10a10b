/*
 * Builds reusable RxJava transformers for network streams. One moves subscription and disposal
 * onto a given scheduler. The others turn unwanted ResponseResult values into exceptions and
 * resubscribe upstream after a fixed delay until an attempt limit is reached. Transformers from
 * applySchedulers and applyApiRetry are cached in static maps guarded by synchronized blocks, so
 * each scheduler or API name maps to one shared instance. applyLoginRetry builds a new transformer
 * on every call.
 */
package com.elrivia.networking;

import com.velsavio.logs.IMLog;
import com.velsavio.xmppclient.networking.model.ResponseResult;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.functions.BiFunction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 该类提供 网络切换线程、重连机制处理
 */
public class RxTransformers {

    private static final String TAG = RxTransformers.class.getSimpleName();

    //保证相同的Scheduler 返回相同的Transformer
    private static final Map<Scheduler, ObservableTransformer> transformersCache = new HashMap<>();

    /**
     * Keyed by API name alone; it holds the transformer built by the first applyApiRetry call for
     * that name.
     */
    private static final Map<String, ObservableTransformer> retryCache = new HashMap<>();

    /**
     * A cached transformer is handed out for any element type T through an unchecked conversion
     * from the raw map value. This works because the lambda only calls subscribeOn and
     * unsubscribeOn, which never touch the items.
     */
    static <T> ObservableTransformer<T, T> applySchedulers(final Scheduler scheduler) {

        // HashMap is not thread-safe, and the lock also makes the check and the put one step. Two
        // threads asking for the same scheduler therefore cannot each store a different
        // transformer.
        synchronized (transformersCache) {
            if (transformersCache.containsKey(scheduler)) {
                return transformersCache.get(scheduler);
            }

            // No observeOn is applied, so items reach downstream on the thread the upstream emits
            // on. unsubscribeOn moves disposal onto the same scheduler.
            ObservableTransformer<T, T> transformer = upstream -> upstream
                    .subscribeOn(scheduler)
                    .unsubscribeOn(scheduler);

            transformersCache.put(scheduler, transformer);
            return transformer;
        }
    }

    static <SuccessResponseT, ErrorResponseT> ObservableTransformer<ResponseResult<ResponseModel<SuccessResponseT, ErrorResponseT>>,
            ResponseResult<ResponseModel<SuccessResponseT, ErrorResponseT>>> applyLoginRetry(final List<Integer> errorCodes) {

        // Because && binds tighter than ||, the test reads: (not failed and (not an error or code
        // outside errorCodes)) or an error response is present. With errorCodes [401], an unfailed
        // error result with code 401 and no error response matches no branch and throws; the same
        // result with code 500 passes. With null errorCodes, an error result is retried unless it
        // carries an error response.
        return upstream -> upstream.map(responseModelResponseResult -> {
            // Pass through successful results, errors whose code is not in errorCodes and results
            // carrying an error response; anything else triggers a retry
            if (!responseModelResponseResult.isFailed()
                    && (!responseModelResponseResult.getResult().isError()
                    || (errorCodes != null && !errorCodes.contains(responseModelResponseResult.getResult().getCode())))
                    || (responseModelResponseResult.getResult() != null
                    && responseModelResponseResult.getResult().getErroResponse() != null)) {
                return responseModelResponseResult;
            }
            // Wrapping in RuntimeException lets the failure escape the map lambda, and it reaches
            // retryWhen as the error that starts the next attempt.
            if (responseModelResponseResult.getThrowable() != null) {
                throw new RuntimeException(responseModelResponseResult.getThrowable());
            } else {
                throw new RuntimeException("api error");
            }
        }).retryWhen(errors -> errors.zipWith(Observable.range(1, 3), (BiFunction<Throwable, Integer, Observable<?>>) (throwable, integer) -> {
            // zipWith pairs each error with the next number from 1 to 3. Errors 1 and 2 wait 3
            // seconds and resubscribe, and error 3 is rethrown, so upstream runs at most three
            // times. The range is created per subscription, so counts are not shared between
            // streams.
            if (integer < 3) {
                return Observable.timer(3, TimeUnit.SECONDS);
            }
            return Observable.error(throwable);
        }).flatMap(retries -> retries));
    }

    /**
     * Uses three attempts with three seconds between them, and shares its cache entry with the
     * three-argument overload.
     */
    static <T> ObservableTransformer<ResponseResult<T>, ResponseResult<T>> applyApiRetry(final String apiName) {
        return applyApiRetry(apiName, 3, 3);
    }

    static <T> ObservableTransformer<ResponseResult<T>, ResponseResult<T>> applyApiRetry(String apiName, final int retryTimes,
                                                                                         final int intervalInSeconds) {
        // The cache key is apiName only. A later call with the same name gets the first
        // transformer, including its retryTimes and intervalInSeconds, whatever values it passes.
        synchronized (retryCache) {

            if (retryCache.containsKey(apiName)) {
                return retryCache.get(apiName);
            }

            ObservableTransformer<ResponseResult<T>, ResponseResult<T>> transformer = upstream ->
                    upstream
                            .map(apiResult -> {
                                // Only isFailed results become errors; any other result passes
                                // through unchanged. The throwable is kept as the cause, so the
                                // error that reaches the subscriber after the last attempt carries
                                // it.
                                if (apiResult.isFailed()) {
                                    throw new RuntimeException(apiName + " throws error: " + apiResult.getThrowable().getMessage(), apiResult.getThrowable());
                                }
                                return apiResult;
                            })
                            .retryWhen(errors ->
                                    errors.zipWith(Observable.range(1, retryTimes), (BiFunction<Throwable, Integer, Observable<?>>) (throwable, integer) -> {
                                        // Runs for every failed attempt, including the last one,
                                        // before deciding whether to wait or give up.
                                        IMLog.w(TAG, apiName + " error:" + throwable.getMessage() + ", retry " + integer);
                                        // With retryTimes 3, errors 1 and 2 wait intervalInSeconds
                                        // and resubscribe, and error 3 is passed on, so upstream
                                        // runs three times in all. With retryTimes 1 there is a
                                        // single attempt.
                                        if (integer < retryTimes) {
                                            return Observable.timer(intervalInSeconds, TimeUnit.SECONDS);
                                        }
                                        return Observable.error(throwable);
                                    }).flatMap(retries -> retries)
                            );


            retryCache.put(apiName, transformer);
            return transformer;
        }
    }
}
