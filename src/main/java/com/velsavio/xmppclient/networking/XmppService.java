/*
 * Keeps an XMPP connection alive through a module and exposes its operations as RxJava
 * observables. Network availability changes from a shared holder drive connect and disconnect
 * through the inner wrapper. Module connection callbacks are posted to a Handler that publishes a
 * ConnectionStatus to the caller's holder. Most requests check connectivity and then run on one of
 * two single-thread schedulers, one for reads and one for writes, yielding a ResponseResult that
 * carries either the value or the exception. onCreate must run before anything that touches the
 * module, and a connect attempt proceeds only once both a user and a config have been set.
 */
package com.velsavio.xmppclient.networking;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.velsavio.data.DataHolder;
import com.velsavio.domain.funcional.ImydJid;
import com.velsavio.domain.model.EventType;
import com.velsavio.logs.IMLog;
import com.velsavio.xmppclient.ConnectionStatus;
import com.velsavio.xmppclient.networking.model.PresenceType;
import com.velsavio.xmppclient.networking.model.ResponseResult;
import com.velsavio.xmppclient.networking.model.User;
import com.velsavio.xmppclient.networking.model.XmppConfig;
import com.velsavio.xmppclient.networking.utils.SelfManagedInternetConnectionDataHolder;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.RoomInfo;
import org.jxmpp.jid.EntityFullJid;

public class XmppService {

    public static final String TAG = XmppService.class.getSimpleName();

    /**
     * Created in onCreate with the no-argument constructor, so it posts to the Looper of the
     * thread that called onCreate; every status update reaches the outer holder on that thread.
     */
    private Handler uiHandler;
    private final Context context;
    private final DataHolder<ConnectionStatus> outerConnectionStatusHolder;

    private XmppConfig config;
    private User user;
    private final boolean enableXmppLogcat;
    private SmackXmppModule xmppModule;
    /**
     * Built at construction, but its connect and disconnect paths dereference xmppModule, which
     * exists only after onCreate.
     */
    private final XmppConnectionWrapper xmppConnectionWrapper = new XmppConnectionWrapper(this);

    /**
     * Reacts to network availability: true asks the wrapper to connect, false disconnects only on
     * a change, not at registration.
     */
    private final DataHolder.OnDataChangeListener<Boolean> internetConnectionStatusListener = new DataHolder.OnDataChangeListener<Boolean>() {
        private final String tag = TAG + "$" + "internetConnectionStatusListener";

        @Override
        public void onRegistered(Boolean data, DataHolder dataHolder) {
            if (data) {
                IMLog.d(tag, "onRegistered: network available. Connecting...");
                xmppConnectionWrapper.connect();
            } else {
                IMLog.d(tag, "onRegistered: network unavailable");
            }
        }

        @Override
        public void onDataChanged(Boolean data, DataHolder dataHolder) {
            if (data) {
                IMLog.d(tag, "onDataChanged: network available. Connecting...");
                xmppConnectionWrapper.connect();
            } else {
                IMLog.d(tag, "onDataChanged: network unavailable. Disconnecting...");
                xmppConnectionWrapper.disconnect();
            }
        }
    };

    /**
     * Each callback logs and hands the new status to uiHandler, so observers of the outer holder
     * see the changes in posting order on one thread.
     */
    private final XmppModule.XmppConnectionListener connectionListener = new XmppModule.XmppConnectionListener() {
        private final String TAG = XmppService.TAG + "$" + this.getClass().getSimpleName();

        @Override
        public void connecting() {
            IMLog.e(TAG, "connecting");
            uiHandler.post(() -> outerConnectionStatusHolder.setData(ConnectionStatus.CONNECTING));
        }

        @Override
        public void connected() {
            IMLog.e(TAG, "connected");
            uiHandler.post(() -> outerConnectionStatusHolder.setData(ConnectionStatus.CONNECTED));
        }

        @Override
        public void authorized() {
            IMLog.e(TAG, "authorized");
            uiHandler.post(() -> outerConnectionStatusHolder.setData(ConnectionStatus.AUTHORISED));
        }

        @Override
        public void disconnected() {
            IMLog.e(TAG, "disconnected");
            uiHandler.post(() -> outerConnectionStatusHolder.setData(ConnectionStatus.DISCONNECTED));
        }

        @Override
        public void disconnected(Exception e) {
            IMLog.e(TAG, "disconnected with exception=" + e.getMessage());
            uiHandler.post(() -> outerConnectionStatusHolder.setData(ConnectionStatus.DISCONNECTED));
            // An abnormal disconnect also requests a new connection; connectAsync still skips it
            // when the network is down, a connect is in flight, or user or config is missing.
            xmppConnectionWrapper.connect();
        }
    };

    /**
     * Only stores arguments; the module, handler and network listener are set up later in
     * onCreate.
     */
    public XmppService(Context context, DataHolder<ConnectionStatus> outerConnectionStatusHolder, boolean enableXmppLogcat) {
        this.context = context;
        this.outerConnectionStatusHolder = outerConnectionStatusHolder;
        this.enableXmppLogcat = enableXmppLogcat;
    }

    public void onCreate() {
        uiHandler = new Handler();
        xmppModule = new SmackXmppModule(context, connectionListener, enableXmppLogcat);
        // From here on, network changes drive the wrapper, and registration itself connects when
        // the listener is given true.
        SelfManagedInternetConnectionDataHolder.INSTANCE.addOnDataChangeListener(internetConnectionStatusListener);
    }

    public void setConfig(XmppConfig config) {
        this.config = config;
        // Each setter triggers a connect, but the attempt starts only when both user and config
        // are non-null, so whichever is set first produces no attempt.
        xmppConnectionWrapper.connect();
    }

    public void setUser(User user) {
        this.user = user;
        // A new user is pushed into the module only by the next attempt that passes the checks in
        // connectAsync.
        xmppConnectionWrapper.connect();
    }

    public void setPacketListener(XmppPacketListener listener) {
        xmppModule.setXmppPacketListener(listener);
    }

    public Observable<ResponseResult<Boolean>> changeGroupName(ImydJid roomJID, String subject) {
        return getResultFromModuleDataOut(() -> xmppModule.changeGroupName(roomJID, subject));
    }

    public Observable<ResponseResult<Boolean>> sendEventNotification(EventType event, ImydJid formCreatorJID, String formID, Message.Type messageType) {
        return getResultFromModuleDataOut(() -> xmppModule.sendEventNotification(event, formCreatorJID, formID, messageType));
    }

    public Observable<ResponseResult<Boolean>> sendStanza(Stanza message) {
        IMLog.d(TAG, "sendStanza");
        return getResultFromModuleDataOut(() -> xmppModule.sendStanza(message));
    }

    public Observable<ResponseResult<Boolean>> sendEventNotification(EventType event, ImydJid jid, String formID) {
        return getResultFromModuleDataOut(() -> xmppModule.sendEventNotification(event, jid, formID));
    }

    public Observable<ResponseResult<RoomInfo>> getRoomInfoById(ImydJid roomId) {
        return getResultFromModuleDataIn(() -> xmppModule.getRoomInfoById(roomId));
    }

    public Observable<ResponseResult<Boolean>> subscribeRoomMembers(List<ImydJid> contacts) {
        return getResultFromModuleDataIn(() -> xmppModule.subscribeRoomMembers(contacts));
    }

    /**
     * Sends an empty member list, skipping the connectivity check; runs on the io scheduler, drops
     * the result and only logs errors.
     */
    public void unsubscribeRoomMembersAsyn() {
        Observable.fromCallable(() -> xmppModule.subscribeRoomMembers(Collections.emptyList()))
                .subscribeOn(Schedulers.io())
                .subscribe(result -> { }, e -> IMLog.e(TAG, "unsubscribeRoomMembersAsyn", e));
    }

    public Observable<ResponseResult<Chat>> createChat(String jidWithoutAdd) {
        return getResultFromModuleDataOut(() -> xmppModule.createChat(jidWithoutAdd));
    }

    public Observable<ResponseResult<Boolean>> checkIfHaveRoster(String jid) {
        return getResultFromModuleDataIn(() -> xmppModule.haveRoster(jid));
    }

    public Observable<ResponseResult<MultiUserChat>> getOrCreateMultiUserChat(ImydJid roomImydJID) {
        return getResultFromModuleDataOut(() -> xmppModule.getOrCreateMultiUserChat(roomImydJID));
    }

    public Observable<ResponseResult<Boolean>> revokeMultiUserChatMembership(ImydJid roomImydJID, String memberId) {
        return getResultFromModuleDataOut(() -> xmppModule.revokeMultiUserChatMembership(roomImydJID, memberId));
    }

    public Observable<ResponseResult<Roster>> getRoster() {
        return getResultFromModuleDataIn(() -> xmppModule.getRoster());
    }

    /**
     * Fire-and-forget: still goes through the connectivity check, with the result consumed by a
     * DefObserver.
     */
    public void sendPresenceNoCB(String jid, PresenceType presenceType) {
        getResultFromModuleDataOut(() -> xmppModule.sendPresence(jid, presenceType)).subscribe(new DefObserver());
    }

    /**
     * Synchronous and unchecked for connectivity, calling the module directly on the caller's
     * thread.
     */
    public ResponseResult<EntityFullJid> getUser() {
        return xmppModule.getUser();
    }

    public Observable<ResponseResult<Boolean>> uploadAvatar(byte[] data) {
        return getResultFromModuleDataOut(() -> xmppModule.uploadAvatar(data));
    }

    /**
     * Only detaches the network listener; no disconnect is issued and pending connect or
     * disconnect work is not disposed.
     */
    public void onDestroy() {
        SelfManagedInternetConnectionDataHolder.INSTANCE.removeOnDataChangeListener(internetConnectionStatusListener);
    }

    /**
     * Runs the callable when subscribed, on the given scheduler, and turns any exception into a
     * failed ResponseResult, so subscribers get errors as an item rather than through onError.
     */
    private <T> Observable<ResponseResult<T>> fromReplyCallable(Callable<T> xmppModuleCallable, Scheduler xmppScheduler) {
        return Observable.<ResponseResult<T>>fromCallable(() -> {
            ResponseResult<T> result;
            try {
                result = ResponseResult.fromResult(xmppModuleCallable.call());
            } catch (Exception e) {
                // The module receives the cause, which is null for an exception that was thrown
                // without one, before the failure is wrapped.
                xmppModule.handleExceptionFromModule(e.getCause());
                result = ResponseResult.fromThrowable(e);
            }
            return result;
        }).subscribeOn(xmppScheduler);
    }

    private <T> Observable<ResponseResult<T>> getResultFromModuleDataIn(Callable<T> xmppModuleCallable) {
        return getResultFromModule(xmppModuleCallable, TransferDataScheduler.IN);
    }

    private <T> Observable<ResponseResult<T>> getResultFromModuleDataOut(Callable<T> xmppModuleCallable) {
        return getResultFromModule(xmppModuleCallable, TransferDataScheduler.OUT);
    }

    /**
     * Connectivity is tested when the observable is built, not when it is subscribed; if offline,
     * an already-failed result with NOT_CONNECTED_EXCEPTION is returned and the callable never
     * runs. For example getRoster() while disconnected emits that one result at once.
     */
    private <T> Observable<ResponseResult<T>> getResultFromModule(Callable<T> xmppModuleCallable, TransferDataScheduler scheduler) {
        if (!xmppConnectionWrapper.isConnected()) {
            return Observable.just(ResponseResult.fromThrowable(ResponseResult.NOT_CONNECTED_EXCEPTION));
        }
        return fromReplyCallable(xmppModuleCallable, scheduler.getXmppScheduler());
    }

    /**
     * Static setup of the shared network holder, whose value connectAsync reads unless a
     * connection is forced.
     */
    public static void initializeIfNeed(Application application) {
        SelfManagedInternetConnectionDataHolder.INSTANCE.init(application);
    }

    public XmppConnectionWrapper getXmppConnectionWrapper() {
        return xmppConnectionWrapper;
    }

    /**
     * False before onCreate, since the module does not exist yet.
     */
    public boolean hasUser() {
        return xmppModule != null && xmppModule.isValidUser();
    }

    public interface CallbackListener {
        void notifyNotConnected();
    }

    /**
     * Public entry points are synchronized on the wrapper, so attempts started from the network
     * listener, connection callbacks and background reconnects do not interleave their checks and
     * disposable swaps.
     */
    public class XmppConnectionWrapper {
        private final String TAG = XmppConnectionWrapper.class.getSimpleName() + ":STATISTIC:";

        private final XmppService service;
        private Disposable connectDisposable = null;
        /**
         * Cleared on success, on error and on disposal, so a cancelled attempt never blocks the
         * next one.
         */
        private AtomicBoolean isConnecting = new AtomicBoolean(false);
        private Disposable disconnectDisposable = null;
        private AtomicBoolean isDisconnecting = new AtomicBoolean(false);
        /**
         * One-shot override that skips both the network check and the in-progress check; it is
         * cleared only when an attempt actually starts, so it stays set while user or config is
         * missing.
         */
        private boolean isForceConnect;

        public XmppConnectionWrapper(XmppService service) {
            this.service = service;
        }

        private CallbackListener callbackListener;

        public synchronized void connect() {
            IMLog.i(TAG, "connect");
            connectAsync();
        }

        public synchronized void forceConnect() {
            IMLog.i(TAG, "forceConnect");
            forceConnectAsync();
        }

        public synchronized void reconnect() {
            IMLog.i(TAG, "reconnect");
            reconnectAsync();
        }

        public synchronized void disconnect() {
            IMLog.i(TAG, "disconnect");
            disconnectAsync();
        }

        public synchronized void logout() {
            IMLog.i(TAG, "logout");
            logoutAsync();
        }

        public synchronized boolean isConnected() {
            return xmppModule != null && xmppModule.isConnected();
        }

        public void setCallbackListener(CallbackListener callbackListener) {
            this.callbackListener = callbackListener;
        }

        private void connectAsync(){
            if (xmppModule.isConnected()) {
                IMLog.e(TAG, "connectAsync: is already connected & authorized. Skip");
                return;
            }

            // A forced connect passes here, and the running attempt is disposed further down
            // before a new one starts.
            if (!isForceConnect && isConnecting.get()) {
                IMLog.e(TAG, "connectAsync: already connecting, skip");
                return;
            }

            if ((isForceConnect || SelfManagedInternetConnectionDataHolder.INSTANCE.getData())
                    && user != null
                    && config != null) {
                isForceConnect = false;

                // The latest user and config are copied into the module on every attempt, so
                // values set after a previous attempt take effect.
                xmppModule.setUser(user);
                xmppModule.setConfig(config);

                // Cancelling a pending disconnect stops it from tearing down the new connection;
                // disposing the old connect resets isConnecting through doOnDispose before it is
                // set again.
                if (disconnectDisposable != null) {
                    disconnectDisposable.dispose();
                    disconnectDisposable = null;
                }

                if (connectDisposable != null) {
                    connectDisposable.dispose();
                    connectDisposable = null;
                }

                isConnecting.set(true);

                // Attempts start on the io scheduler and outcomes are delivered on the main
                // thread.
                connectDisposable = createConnectObservable(0)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnDispose(() -> isConnecting.set(false))
                        .subscribe(
                                isConnected -> {
                                    isConnecting.set(false);

                                    // False arrives only after retries stopped without a
                                    // connection, or when the module reported the user invalid.
                                    if (!isConnected) {
                                        IMLog.e(TAG, "connection failed, reached max retry number");
                                        callbackListener.notifyNotConnected();
                                    }
                                },
                                e -> {
                                    isConnecting.set(false);
                                    IMLog.e(TAG, "connectAsync", e);
                                });
            }
        }

        /**
         * Calls connect and, on failure with a valid user, waits 5 seconds and recurses with
         * counter + 1. Trace: counters 0 to 3 fail and retry; counter 4 fails and counter > 3
         * emits false, giving five attempts and four delays. Retries run on the thread that
         * delivers the delayed value, RxJava's computation scheduler by default, not io.
         */
        private Observable<Boolean> createConnectObservable(int counter){
            return Observable.fromCallable(() -> {
                IMLog.i(TAG, "createConnectObservable: counter=" + counter);
                    return xmppModule.connect();
                })
                    .flatMap((isConnected) -> {
                        // An invalid user ends retrying at once, since further attempts could not
                        // authorize.
                        if (!xmppModule.isValidUser() || isConnected || counter > 3) {
                            return Observable.just(isConnected);
                        } else {
                            return Observable.just(counter + 1)
                                    .delay(5, TimeUnit.SECONDS)
                                    .doOnNext((integer -> IMLog.i(TAG, "createConnectObservable: retry, counter=" + integer)))
                                    .flatMap((c) -> createConnectObservable(c));
                        }
                    });
        }

        /**
         * connect() re-enters this object's lock, which Java monitors allow, so the flag and the
         * attempt happen under one lock hold.
         */
        private void forceConnectAsync(){
            isForceConnect = true;
            connect();
        }

        /**
         * Stops any connect chain, whose doOnDispose clears isConnecting, then runs the module
         * disconnect on the io scheduler; the flag is cleared whatever the outcome.
         */
        private void disconnectAsync() {
            if (isDisconnecting.get()) {
                IMLog.e(TAG, "disconnectAsync: already disconnecting, skip");
                return;
            }

            if (connectDisposable != null) {
                connectDisposable.dispose();
                connectDisposable = null;
            }

            isDisconnecting.set(true);

            disconnectDisposable = Observable.fromCallable(() -> xmppModule.disconnect())
                    .subscribeOn(Schedulers.io())
                    .doOnDispose(() -> isDisconnecting.set(false))
                    .subscribe(
                            success -> isDisconnecting.set(false),
                            e -> isDisconnecting.set(false));
        }

        /**
         * Clearing user makes later connect attempts skip until setUser is called again; the
         * module logout runs on the io scheduler.
         */
        private void logoutAsync() {
            user = null;

            if (xmppModule != null) {
                Observable.fromCallable(xmppModule::logout)
                        .subscribeOn(Schedulers.io())
                        .subscribe(new DefObserver());
            }
        }

        /**
         * Logs out on the io scheduler and connects again only if logout returned true; unlike
         * logout(), user stays set, so the new attempt can proceed.
         */
        private void reconnectAsync() {
            Observable.fromCallable(() -> {
                        if (xmppModule.logout()) {
                            connect();
                            return true;
                        }
                        return false;
                    })
                    .subscribeOn(Schedulers.io())
                    .subscribe(new DefObserver());
        }
    }

    /**
     * Each constant owns one named single-thread executor created when the enum is first used, so
     * all reads queue behind each other, and so do all writes, while reads and writes run in
     * parallel.
     */
    private enum TransferDataScheduler {
        IN("xmpp-thread(receiving)"),
        OUT("xmpp-thread(sending)"),
        CONNECTION("xmpp-thread(connection)");

        private final Scheduler xmppScheduler;

        TransferDataScheduler(String tag) {
            xmppScheduler = Schedulers.from(Executors.newSingleThreadExecutor(r -> new Thread(r, tag)));
        }

        public Scheduler getXmppScheduler() {
            return xmppScheduler;
        }
    }
}
