/*
 * A base model that creates HTTP requests, keeps a page counter and delivers results to callbacks
 * on the main thread. Requests are made through OkFaker, registered in an OkFakers manager
 * together with the subclass name, and cancelled through it in onCleared or by tag. doOnSuccess
 * and doOnError call the callback directly on the main thread. From other threads they wrap the
 * callback and argument in a MessageBody and post it to HANDLER, which unpacks it on the main
 * looper. A callback whose onSuccess throws has the exception passed to its own onError.
 */
package com.elrivia.base.better.mvp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.elrivia.base.better.MineException;
import com.elrivia.base.better.Pager;
import com.elrivia.base.better.Poster;
import com.elrivia.base.better.http.core.OkFaker;
import com.elrivia.base.better.http.core.OkFakers;
import com.elrivia.utils.byme.ObjectUtils;
import com.elrivia.utils.byme.ThreadExecutors;

public class BaseModel {

    /**
     * A large base keeps these what codes apart from small message codes.
     */
    private static final int MSG_WHAT_BASE = 1000000000;
    private static final int MSG_WHAT_ON_SUCCESS = MSG_WHAT_BASE + 1;
    private static final int MSG_WHAT_ON_ERROR = MSG_WHAT_BASE + 2;
    /**
     * Non-null placeholder result used so a SingleCallback can go through the same success path.
     */
    private static final Object NONE = new Object();
    private final OkFakers mManager = new OkFakers();
    private final Pager mPager = new Pager();

    public final void runThread(Runnable runnable) {
        ThreadExecutors.execute(runnable);
    }

    public final OkFaker newPost() {
        // Passes the subclass's simple name with each new request to mManager.
        return mManager.addRequest(getClass().getSimpleName(), OkFaker.newPost());
    }

    public final OkFaker newPost(String url) {
        return mManager.addRequest(getClass().getSimpleName(), OkFaker.newPost(url));
    }

    public final OkFaker newGet() {
        return mManager.addRequest(getClass().getSimpleName(), OkFaker.newGet());
    }

    public final OkFaker newGet(String url) {
        return mManager.addRequest(getClass().getSimpleName(), OkFaker.newGet(url));
    }

    public void resetPage() {
        mPager.reset();
    }

    public int plusPage() {
        return mPager.plusAndGet();
    }

    public int minusPage() {
        return mPager.minusAndGet();
    }

    public int getPage() {
        return mPager.get();
    }

    /**
     * Subclasses that override this must call super so the manager's requests are cancelled.
     */
    @CallSuper
    public void onCleared() {
        mManager.cancelAll();
    }

    public void cancelByTag(Object tag) {
        mManager.cancelByTag(tag);
    }

    /**
     * success 在主线程中执行
     */
    public final <T> void doOnSuccess(Callback<T> callback, T result) {
        // On the main thread the callback runs synchronously. Otherwise it runs later, after the
        // handler processes the queued message.
        if (Poster.isMainThread()) {
            callOnSuccess(callback, result);
        } else {
            HANDLER.obtainMessage(MSG_WHAT_ON_SUCCESS, new MessageBody(callback, result))
                    .sendToTarget();
        }
    }

    public final void doOnSuccess(SingleCallback callback) {
        // Passes NONE as the result; SingleCallback ignores it and calls its no-argument
        // onSuccess.
        doOnSuccess(callback, NONE);
    }

    /**
     * error 在主线程中执行
     */
    public final void doOnError(Callback<?> callback, Throwable throwable) {
        if (Poster.isMainThread()) {
            callOnError(callback, throwable);
        } else {
            HANDLER.obtainMessage(MSG_WHAT_ON_ERROR, new MessageBody(callback, throwable))
                    .sendToTarget();
        }
    }

    /**
     * error 在主线程中执行
     */
    public final void doOnError(Callback<?> callback, String message) {
        // Wraps the plain message in a MineException before delivery.
        if (Poster.isMainThread()) {
            callOnError(callback, new MineException(message));
        } else {
            HANDLER.obtainMessage(MSG_WHAT_ON_ERROR, new MessageBody(callback, new MineException(message)))
                    .sendToTarget();
        }
    }

    public final void doOnError(Callback<?> callback, int code, String message) {
        if (Poster.isMainThread()) {
            callOnError(callback, new MineException(code, message));
        } else {
            HANDLER.obtainMessage(MSG_WHAT_ON_ERROR, new MessageBody(callback, new MineException(code, message)))
                    .sendToTarget();
        }
    }

    /**
     * A null callback is skipped. Any exception from the result check or from onSuccess is routed
     * to the same callback's onError.
     */
    private static <T> void callOnSuccess(Callback<T> callback, T result) {
        if (callback != null) {
            try {
                callback.onSuccess(ObjectUtils.checkNotNull(result));
            } catch (Exception exception) {
                callOnError(callback, exception);
            }
        }
    }

    /**
     * Exceptions thrown by onError are caught and handed to logError, so they do not reach the
     * caller or the handler.
     */
    private static void callOnError(Callback<?> callback, Throwable throwable) {
        if (callback != null) {
            try {
                callback.onError(throwable);
            } catch (Exception exception) {
                logError(exception);
            }
        }
    }

    private static void logError(Throwable throwable) {
    }

    private static final String TAG = "BaseModel";

    /**
     * Bound to the main looper, so handleMessage and every posted callback run on the main thread.
     * The single argument is always args[0].
     */
    static final Handler HANDLER = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message message) {
            MessageBody body = (MessageBody) message.obj;
            switch (message.what) {
                case MSG_WHAT_ON_SUCCESS:
                    callOnSuccess((BaseModel.Callback) body.callback, body.args[0]);
                    break;
                case MSG_WHAT_ON_ERROR:
                    callOnError(body.callback, (Throwable) body.args[0]);
                    break;
                default:
                    break;
            }
        }

    };

    static final class MessageBody {

        final Callback<?> callback;
        final Object[] args;

        /**
         * The varargs form packs the one result or throwable into args.
         */
        private MessageBody(final Callback<?> callback, final Object... args) {
            this.callback = callback;
            this.args = args;
        }
    }

    public interface Callback<T> {
        void onSuccess(@NonNull final T result);

        void onError(Throwable throwable);

    }

    public static abstract class SimpleCallback<T> implements Callback<T> {
        @Override
        public void onSuccess(@NonNull T result) {

        }

        @Override
        public void onError(Throwable throwable) {

        }
    }

    /**
     * Adapts Callback<Object> to a success with no result; onSuccess(Object) is final and forwards
     * to onSuccess().
     */
    public static abstract class SingleCallback implements Callback<Object> {
        @Override
        public final void onSuccess(@NonNull Object result) {
            onSuccess();
        }

        public void onSuccess() {
        }

        @Override
        public void onError(Throwable throwable) {

        }
    }
}
