/*
 * Supplies the app-scoped objects of the graph: the Context given at construction, the XMPP
 * helper, service and packet listener, the conversation, contact, out-of-office and video-call
 * managers, the signal sender, the fingerprint helper and the server-time sync manager. Every
 * provider carries @AppScope, so each object is built once per component and then shared. Objects
 * created with new get no members injection, so their @Inject fields are filled only through
 * AppComponent's inject overloads. Construction follows the parameters: XmppHelper needs its
 * callback, ConversationsManager needs XmppHelper, SignalSender needs XmppService and XmppHelper,
 * and VideoCallManager needs SignalSender plus the managers.
 */
package com.elrivia.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.elrivia.app.contacts.ContactsManager;
import com.elrivia.app.conversations.ConversationsManager;
import com.elrivia.app.conversations.VideoCallManager;
import com.elrivia.app.ooo.OutOfOfficeManager;
import com.elrivia.app.utils.XmppHelperCallbackImpl;
import com.elrivia.app.utils.listeners.XmppPacketListenerImpl;
import com.elrivia.app.utils.managers.PersistenceManager;
import com.elrivia.app.utils.managers.SyncServerTimeManager;
import com.elrivia.fingerprint.FingerprintHelper;
import com.elrivia.func.CharSequenceHighlighterImpl;
import com.elrivia.models.User;
import com.elrivia.networking.AuthProxyAdapter;
import com.elrivia.webRtc.SignalSender;
import com.velsavio.data.DataHolder;
import com.velsavio.data.DefaultDataHolder;
import com.velsavio.domain.funcional.CharSequenceHighlighter;
import com.velsavio.domain.funcional.ImydJid;
import com.velsavio.domain.model.Conversation;
import com.velsavio.domain.model.Type;
import com.velsavio.domain.repository.Repository;
import com.velsavio.xmppclient.ConnectionStatus;
import com.velsavio.xmppclient.networking.XmppHelper;
import com.velsavio.xmppclient.networking.XmppPacketListener;
import com.velsavio.xmppclient.networking.XmppService;

import dagger.Provides;

import javax.inject.Named;

@dagger.Module
class AppModule {

    private String TAG = getClass().getSimpleName();
    private Context mContext;

    /**
     * The constructor takes an argument, so Dagger cannot create this module itself, and an
     * instance must be handed to the component builder.
     */
    AppModule(Context context) {
        mContext = context;
    }

    @AppScope
    @Provides
    Context provideContext() {
        // Returns the Context passed to the constructor, and FingerprintHelper and XmppService
        // both receive this same object.
        return mContext;
    }

    @AppScope
    @Provides
    XmppHelper provideXmppHelper(Repository repository, XmppHelperCallbackImpl xmppHelperCallback) {
        // Repository comes from another module in the graph. The callback is the scoped instance
        // below, so the helper and anyone injected with XmppHelperCallbackImpl share one object.
        return new XmppHelper(repository, xmppHelperCallback);
    }

    @AppScope
    @Provides
    XmppHelperCallbackImpl provideXmppHelperCallback() {
        return new XmppHelperCallbackImpl();
    }

    @AppScope
    @Provides
    CharSequenceHighlighter provideCharSequenceHighlighter() {
        return new CharSequenceHighlighterImpl();
    }

    @AppScope
    @Provides
    ConversationsManager provideConversationsProvider(XmppHelper xmppHelper) {
        ConversationsManager conversationsManager = new ConversationsManager(xmppHelper);
        // Wires room removal back into the manager, so when XmppHelper reports a removed room,
        // clearRoomAndThread runs on this ConversationsManager. Both objects are app-scoped, so
        // this registration happens once per component.
        xmppHelper.setOnRoomRemovedCallback(conversationsManager::clearRoomAndThread);
        return conversationsManager;
    }

    @AppScope
    @Provides
    VideoCallManager videoCallManager(
            ImydApp app, ConversationsManager conversationsManager,
            ContactsManager contactsManager, Repository repository,
            SignalSender signalSender, @Named("USER") DataHolder<User> userData,
            OutOfOfficeManager oooManager) {
        // The argument order must match VideoCallManager's constructor, and userData is the
        // @Named("USER") holder.
        return new VideoCallManager(app, conversationsManager, contactsManager,
                repository, signalSender, userData, oooManager);
    }

    @AppScope
    @Provides
    ContactsManager provideContactsManager() {
        return new ContactsManager();
    }

    @AppScope
    @Provides
    PersistenceManager providePersistenceManager() {
        return new PersistenceManager();
    }

    @AppScope
    @Provides
    DataHolder<Conversation> provideConversationDataHolder() {
        // Seeds the holder with a Conversation of Type.UNDEFINED and an empty jid, so the holder
        // starts with an object rather than nothing.
        return new DefaultDataHolder<>(
                new Conversation("", Type.UNDEFINED, ImydJid.Companion.empty(), null));
    }

    @AppScope
    @Provides
    XmppService provideXmppService(Context context, DataHolder<ConnectionStatus> connectionStatusData) {
        // Receives the same DataHolder<ConnectionStatus> key that AppComponent exposes.
        return new XmppService(context, connectionStatusData, false);
    }

    @AppScope
    @Provides
    SignalSender signalSender(
            XmppService xmppService, XmppHelper xmppHelper,
            ImydApp imdyApp, Repository repository) {
        // SignalSender depends on XmppService, so requesting it also forces the service to be
        // created.
        return new SignalSender(
                xmppService, xmppHelper, imdyApp, repository
        );
    }

    @AppScope
    @Provides
    FingerprintHelper provideFingerprintHelper(Context context) {
        return new FingerprintHelper(context);
    }

    @AppScope
    @Provides
    XmppPacketListener provideXmppPacketListener() {
        // Bound to the XmppPacketListener interface, so consumers receive this implementation. Its
        // @Inject members are filled only by AppComponent.inject(XmppPacketListenerImpl).
        return new XmppPacketListenerImpl();
    }

    @AppScope
    @Provides
    SyncServerTimeManager provideSyncServerTimeManager(
            @Named("NOT_CLEANABLE_SHARED_PREFS") SharedPreferences sp,
            AuthProxyAdapter authProxyAdapter) {
        // The qualifier must match the SharedPreferences binding named NOT_CLEANABLE_SHARED_PREFS,
        // since an unqualified SharedPreferences is a different key.
        return new SyncServerTimeManager(sp, authProxyAdapter);
    }

    @AppScope
    @Provides
    OutOfOfficeManager provideOutOfOfficeManager() {
        return new OutOfOfficeManager();
    }

}
