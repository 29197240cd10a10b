/*
 * Application class that sets up and tears down the process-wide XMPP messaging stack and holds
 * app-level state for other code to read. onCreate first sets up logging, then builds the
 * dependency component and fills the @Inject fields. It then registers the visibility listeners
 * and a global RxJava error handler, and starts the XMPP service inside the server-time sync
 * callback, logging in with credentials kept in shared preferences. Connection status changes come
 * back through connectionStatusOnDataChangeListener: CONNECTED sends a login event, and AUTHORISED
 * resends undelivered broadcasts, schedules lazy loading and subscribes to roster updates. The
 * user's role and current chat partner are stored here.
 */
package com.elrivia.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.akaita.java.rxjava2debug.RxJava2Debug;
import com.appsflyer.AppsFlyerLib;
import com.elrivia.app.model.AppState;
import com.elrivia.app.ooo.OutOfOfficeManager;
import com.elrivia.app.utils.AppLogImpl;
import com.elrivia.app.utils.CacheFileHelper;
import com.elrivia.app.utils.ConnectionSpinnerHelper;
import com.elrivia.app.utils.SharedPreferenceUtils;
import com.elrivia.app.utils.listeners.AppsFlyerConversionListener;
import com.elrivia.app.utils.listeners.PinProtectionAppListener;
import com.elrivia.app.utils.listeners.PowerSaverEnabledNotifyListener;
import com.elrivia.app.utils.listeners.RosterListenerImpl;
import com.elrivia.app.utils.managers.ApplicationActivityVisibilityStatusManager;
import com.elrivia.app.utils.managers.ForegroundActivitiesManager;
import com.elrivia.app.utils.managers.SyncServerTimeManager;
import com.elrivia.bus.RoomNameChangedEventBus;
import com.elrivia.comm.App;
import com.elrivia.database.DatabaseHandler;
import com.elrivia.helpers.AuthHelper;
import com.elrivia.logger.AppLogger;
import com.elrivia.networking.AuthProxyAdapter;
import com.elrivia.staffModule.CommonClass;
import com.elrivia.staffModule.Constants_url;
import com.elrivia.ui.R;
import com.velsavio.data.DataHolder;
import com.velsavio.data.DefaultDataHolder;
import com.velsavio.domain.funcional.ImydJidKt;
import com.velsavio.domain.repository.Repository;
import com.velsavio.interfaces.ILazyLoadingManager;
import com.velsavio.interfaces.OnXmppAuthorized;
import com.velsavio.logs.IMLog;
import com.velsavio.xmppclient.ConnectionStatus;
import com.velsavio.xmppclient.networking.XmppPacketListener;
import com.velsavio.xmppclient.networking.XmppService;
import com.velsavio.xmppclient.networking.model.User;
import com.velsavio.xmppclient.networking.model.XmppConfig;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import kotlin.Unit;

import org.jivesoftware.smack.roster.Roster;

public class ImydApp extends App {
    private final static String TAG = ImydApp.class.getSimpleName();

    /**
     * Assigned in onCreate, so loginIfPossible, getUserName, getPatientORPhysician and
     * setPatientORPhysician may only run after that point.
     */
    private SharedPreferences myPrefs;
    /**
     * Keeps the current roster subscription so subscribeRosterUpdates can dispose of it before
     * subscribing again after each new authorisation.
     */
    private Disposable rosterUpdatesDisposable;

    /**
     * These fields are null until the inject call in onCreate writes them; nothing in this class
     * touches them before that call.
     */
    @Inject
    public DatabaseHandler mDatabaseHandler;

    @Inject
    protected AuthProxyAdapter authProxyAdapter;

    @Inject
    protected AuthHelper mAuthHelper;

    @Inject
    protected XmppService xmppService;

    /**
     * Shared connection status holder: this class listens to it from onCreate until onTerminate
     * and reads its current value to drive the connection spinner.
     */
    @Inject
    protected DataHolder<ConnectionStatus> xmppConnectionStatusHolder;

    @Inject
    protected XmppPacketListener xmppPacketListener;

    @Inject
    protected SyncServerTimeManager syncServerTimeManager;

    @Inject
    protected ILazyLoadingManager lazyLoadingManager;

    @Inject
    protected OutOfOfficeManager outOfOfficeManager;

    @Inject
    protected RosterListenerImpl rosterListener;

    @Inject
    protected Repository repository;

    public boolean isALertShown = false;
    String PatientORPhysician="";
    String chattingUserJid="";
    /**
     * Reassigned, not filled in place, by ResendNotDeliveredBroadcasts with the result from the
     * database.
     */
    public ArrayList<HashMap<String, String>> notDeliverListChatForBroadcast = new ArrayList<HashMap<String, String>>();
    /**
     * Final references, so callers change the contents of these lists rather than replacing them.
     */
    public final ArrayList<HashMap<String, String>> userArrayListPhysician = new ArrayList<>();
    public final ArrayList<HashMap<String, String>> userArrayListPatient = new ArrayList<>();

    /**
     * Created in the constructor and seeded with a fresh AppState in onCreate, before injection
     * runs.
     */
    @Deprecated private DefaultDataHolder<AppState> mAppStateDataHolder;

    public ImydApp(){
        mAppStateDataHolder = new DefaultDataHolder<AppState>();
    }

    /**
     * The field initializer runs during construction, before onCreate; onCreate then adds the
     * foreground, power-saver and PIN listeners, and isAppForeground reads its state.
     */
    final ApplicationActivityVisibilityStatusManager applicationVisibilityManager = new ApplicationActivityVisibilityStatusManager(this);

    /**
     * A user is set only when both keys are stored, so the empty defaults of getString are never
     * used; with either key missing nothing happens and no login user is set.
     */
    private void loginIfPossible(){
        if(myPrefs.contains("userName") && myPrefs.contains("password")){
            String userName = myPrefs.getString("userName","");
            String password = myPrefs.getString("password","");
            xmppService.setUser(new User(userName,password));
        }
    }

    /**
     * Registered on the connection wrapper in xmppServiceOnCreate; the retry dialog appears only
     * while the service has a user, so a failed connection with no stored credentials shows
     * nothing.
     */
    private final XmppService.CallbackListener serviceCallbackListener = () -> {
        if(xmppService.hasUser()){
            ForegroundActivitiesManager.getInstance().showDialog("Connection failed", "Cannot establish connection to the server",
                    "Retry", "Try Later", retry -> {
                // Retry reconnects through the same wrapper; Try Later finishes and removes every
                // task of the app, which closes all its activities.
                if(retry){
                    getXmppService().getXmppConnectionWrapper().connect();
                }else{
                    // CLOSE APPLICATION
                    for(ActivityManager.AppTask task : ((ActivityManager)getApplicationContext()
                            .getSystemService(ACTIVITY_SERVICE)).getAppTasks()){
                        task.finishAndRemoveTask();
                    }
                }
            });
        }
    };

    /**
     * Order matters: the service is created, then given its config (fixed port 5223), packet
     * listener and failure callback, and only after that does loginIfPossible set the user.
     */
    private void xmppServiceOnCreate(){
        xmppService.onCreate();
        xmppService.setConfig(new XmppConfig(ImydJidKt.domain,5223
                ,Constants_url.XMPP_SERVER_URL));
        xmppService.setPacketListener(xmppPacketListener);
        xmppService.getXmppConnectionWrapper().setCallbackListener(serviceCallbackListener);
        loginIfPossible();
    }
    /**
     * The status listener is already removed by onTerminate when this runs, so the spinner is put
     * into its disconnected state directly here.
     */
    private void xmppServiceOnDestroyed(){
        xmppService.onDestroy();
        ConnectionSpinnerHelper.getInstance().onDisconnected();
    }

    public XmppService getXmppService(){
        return xmppService;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs first so the later setup steps already have the app logger; cache files are moved
        // to the private folder before that logger is added.
        initLoggers();

        DiComponentManager.getInstance().init(this);
        mAppStateDataHolder.setData(new AppState());
        DiComponentManager.getInstance().getAppComponent().inject(this);
        // Must come before syncTimeIfNeed, whose callback can reach loginIfPossible and read these
        // preferences.
        myPrefs = SharedPreferenceUtils.getDefault(this);
        AppsFlyerLib.getInstance().init(getString(R.string.appsFlyerKey), new AppsFlyerConversionListener(), getApplicationContext());
        AppsFlyerLib.getInstance().start(this, getString(R.string.appsFlyerKey));
        // The foreground activities manager registered here is also what shows the connection
        // failure dialog.
        applicationVisibilityManager.addListener(ForegroundActivitiesManager.getInstance().getListener());
        applicationVisibilityManager.addListener(PowerSaverEnabledNotifyListener.Companion.getInstance(this));
        applicationVisibilityManager.addListener(new PinProtectionAppListener(this));
        ConnectionSpinnerHelper.getInstance().registerItselfIntoApplication(this);

        // Installed before the room-name subscription below, so that stream's errors already reach
        // the global handler.
        initRxJava2();

        // DatabaseUpdatesHandler 1'st init, then other one's
        new DatabaseUpdatesHandler(DiComponentManager.getInstance().getAppComponent());

        syncServerTimeManager.onCreate();
        // XMPP startup is deferred into this callback, so the service is initialised and
        // configured only when the time sync step calls back; the Kotlin lambda has to return
        // Unit.
        syncServerTimeManager.syncTimeIfNeed(() -> {
            XmppService.initializeIfNeed(ImydApp.this);
            xmppServiceOnCreate();
         return Unit.INSTANCE;
        });

        /**register ConnectionStatus holder*/
        xmppConnectionStatusHolder.addOnDataChangeListener(connectionStatusOnDataChangeListener);

        outOfOfficeManager.onCreate();

        // Room renames are written to the repository on the IO scheduler; the subscription is not
        // stored, so it stays active for the life of the process, and with no error consumer its
        // errors go to the global handler.
        RoomNameChangedEventBus.getInstance().getBusObservable()
                .observeOn(Schedulers.io())
                .doOnNext(payload ->{
                    IMLog.i("XMPP", "room name updated: jid=" + payload.getRoomJid() + ", name=" + payload.getRoomName());
                    repository.updateGroupName(payload.getRoomJid(), payload.getRoomName());
                })
                .subscribe();
    }

    private void initRxJava2(){
        // Assembly tracking is limited to these packages so that RxJava stack traces point at call
        // sites inside them.
        RxJava2Debug.enableRxJava2AssemblyTracking(new String[]{"com.velsavio.dbprovider", "com.velsavio.domain",
                "com.elrivia.ui", "com.velsavio.utils",
                "com.velsavio.xmppclient"});

        // Global sink for errors RxJava cannot deliver; an UndeliverableException is first
        // unwrapped to its cause. Example: a wrapped IOException is logged and dropped. A
        // NullPointerException, IllegalArgumentException or IllegalStateException is passed on to
        // the current thread's uncaught handler. Any other type is only logged.
        RxJavaPlugins.setErrorHandler(throwable -> {
            if (throwable instanceof UndeliverableException) {
                throwable = throwable.getCause();
            }

            IMLog.e(TAG, "RxJavaPlugins:errorHandler: Undeliverable exception received", throwable);

            if ((throwable instanceof IOException)) {
                // fine, irrelevant network problem or API that throws on cancellation
                return;
            }
            if (throwable instanceof InterruptedException) {
                // fine, some blocking code was interrupted by a dispose call
                return;
            }
            if ((throwable instanceof NullPointerException) || (throwable instanceof IllegalArgumentException)) {
                // that's likely a bug in the application
                Thread.currentThread().getUncaughtExceptionHandler()
                        .uncaughtException(Thread.currentThread(), throwable);
                return;
            }
            if (throwable instanceof IllegalStateException) {
                // that's a bug in RxJava or in a custom operator
                Thread.currentThread().getUncaughtExceptionHandler()
                        .uncaughtException(Thread.currentThread(), throwable);
                return;
            }
        });
    }

    private void initLoggers(){
        CacheFileHelper.INSTANCE.migrateFilesToPrivateFolder(this);
        IMLog.addLogger(new AppLogImpl(this));
    }

    @Override
    public void onTerminate() {
        // Teardown runs roughly in reverse: the status listener is removed before the service is
        // destroyed, so destroying the service fires no further status handling here.
        super.onTerminate();
        outOfOfficeManager.onTerminate();
        xmppConnectionStatusHolder.removeOnDataChangeListener(connectionStatusOnDataChangeListener);
        xmppServiceOnDestroyed();
        syncServerTimeManager.onTerminate();
        AppLogger.getInstance().onDestroy();
    }

    public String getUserName() {
        // Lowercased with the default locale, for example "Alice" becomes "alice"; returns an
        // empty string when no user name is stored.
        return myPrefs.getString("userName","").toLowerCase();
     }

    public boolean isPatient(){
        // Exact, case-sensitive match; an unset or empty role counts as not a patient, so
        // canCreateOrModifyChat returns true in that case.
        return  getPatientORPhysician().equals("Patient");
    }

    public String getPatientORPhysician() {
        return  myPrefs.getString("patientorPhysician","");
    }

    /**
     Restriction for making new chat: patients cannot create or modify chats
     * */
    public boolean canCreateOrModifyChat(){
        return  !isPatient();
    }

    public String  setPatientORPhysician(String patientorPhysician) {
        // apply writes to disk asynchronously, but the in-memory preferences update at once, so
        // getPatientORPhysician sees the new value straight away; the input is returned unchanged.
        myPrefs.edit().putString("patientorPhysician",patientorPhysician).apply();

        PatientORPhysician = patientorPhysician;
         return  patientorPhysician;
    }

     public void  setChattingUser(String jid) {
         // Kept only in memory, so it starts empty on each process start.
         chattingUserJid = jid;
     }

     public String getChattingUser(){
         return chattingUserJid;
     }

     public Observable<Boolean> sentAddFriendOrNot(String senderUserJid){
        // Emits true when the sender is not yet in the roster, by inverting the result of
        // checkIfHaveRoster.
        return getXmppService().checkIfHaveRoster(senderUserJid).map(result -> !result.getResult());
     }

     public void subscribeRosterUpdates(){
         // Disposing first keeps only one roster subscription alive even though every AUTHORISED
         // status calls this; a failed result is only logged and no listener is added.
         if(rosterUpdatesDisposable != null){
             rosterUpdatesDisposable.dispose();
         }
         rosterUpdatesDisposable = getXmppService().getRoster()
                 .subscribe(result -> {
                     if(result.isFailed()){
                         IMLog.e(TAG, "getRoster: failed=" + result.getThrowable());
                     }else{
                         addListenerForRoster(result.getResult());
                     }
                 });
     }

     private void addListenerForRoster(Roster roster){
         roster.addRosterListener(rosterListener);
     }

     public void resetConUpdateUI(){
        // Logs out, then hands the stored credentials back to the service via loginIfPossible.
        getXmppService().getXmppConnectionWrapper().logout();
        loginIfPossible();
     }

     @Deprecated
     public DefaultDataHolder<AppState> getAppStateDataHolder(){
        return mAppStateDataHolder;
     }

     public boolean isAppForeground() {
        return this.applicationVisibilityManager.isAppForeground();
     }

    /**
     * Loads undelivered broadcasts on a background thread into the shared list. Then, on the main
     * thread, it starts CommonClass's resend task only when that list is not empty. Exceptions in
     * either step are printed and swallowed.
     */
    public class ResendNotDeliveredBroadcasts extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                notDeliverListChatForBroadcast = mDatabaseHandler.fetchNotDeliveredBroadcast();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            try {
                if (notDeliverListChatForBroadcast.size() > 0) {
                    CommonClass cc=new CommonClass(getApplicationContext());
                    cc.new ResendBroadcastMessage().execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both the first delivery on registration and later changes go through manageConnStatus.
     */
    private final DataHolder.OnDataChangeListener<ConnectionStatus> connectionStatusOnDataChangeListener = new DataHolder.OnDataChangeListener<ConnectionStatus>() {
        private void manageConnStatus(ConnectionStatus connectionStatus){
            switch (connectionStatus){
                case CONNECTED:
                    mAuthHelper.sendLoginEvent();
                    break;
                case AUTHORISED:
                    // On authorisation, three steps run in order: resending broadcasts, scheduling
                    // lazy loading, then subscribing to the roster.
                    new ResendNotDeliveredBroadcasts().execute();

                    lazyLoadingManager.schedule(new OnXmppAuthorized(Unit.INSTANCE));

                    subscribeRosterUpdates();
                    break;
                default:
                    break;
            }
            // The spinner follows the holder's current value, not the status passed in, so it
            // reflects the latest state even if the status has changed since this call began.
            if(xmppConnectionStatusHolder.getData().isConnected()){
                ConnectionSpinnerHelper.getInstance().onConnected();
            }else{
                ConnectionSpinnerHelper.getInstance().onDisconnected();
            }
        }

        @Override
        public void onRegistered(ConnectionStatus data, DataHolder holder) {
            manageConnStatus(data);
        }

        @Override
        public void onDataChanged(ConnectionStatus connectionStatus, DataHolder holder) {
            manageConnStatus(connectionStatus);
        }
    };
}
