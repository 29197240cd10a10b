/*
 * Dagger factory for VideoCallManager, the widest factory here with seven dependencies: the
 * ImydApp, ConversationsManager, ContactsManager, Repository, SignalSender, a DataHolder<User> and
 * OutOfOfficeManager. Each get() resolves all seven providers and passes them positionally to
 * AppModule.videoCallManager, in the same order as the constructor takes them. It sits at the end
 * of a chain that runs through the XmppService, XmppHelper and SignalSender factories.
 */
package com.elrivia.app;

import com.elrivia.app.contacts.ContactsManager;
import com.elrivia.app.conversations.ConversationsManager;
import com.elrivia.app.conversations.VideoCallManager;
import com.elrivia.app.ooo.OutOfOfficeManager;
import com.elrivia.models.User;
import com.elrivia.webRtc.SignalSender;
import com.velsavio.data.DataHolder;
import com.velsavio.domain.repository.Repository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_VideoCallManagerFactory implements Factory<VideoCallManager> {
    private final AppModule module;
    private final Provider<ImydApp> appProvider;
    private final Provider<ConversationsManager> conversationManagerProvider;
    private final Provider<ContactsManager> contactsManagerProvider;
    private final Provider<Repository> repositoryProvider;
    private final Provider<SignalSender> senderProvider;
    /**
     * Holder of the current User; this factory only forwards it to the module and keeps no copy
     * between calls.
     */
    private final Provider<DataHolder<User>> userDataHolderProvider;
    private final Provider<OutOfOfficeManager> oooManagerProvider;

    /**
     * Only stores the providers; nothing is resolved until get(), so building the factory creates
     * none of the dependencies.
     */
    public AppModule_VideoCallManagerFactory(AppModule module, Provider<ImydApp> appProvider, Provider<ConversationsManager> conversationManagerProvider, Provider<ContactsManager> contactsManagerProvider, Provider<Repository> repositoryProvider, Provider<SignalSender> senderProvider, Provider<DataHolder<User>> userDataHolderProvider, Provider<OutOfOfficeManager> oooManagerProvider) {
        this.module = module;
        this.appProvider = appProvider;
        this.conversationManagerProvider = conversationManagerProvider;
        this.contactsManagerProvider = contactsManagerProvider;
        this.repositoryProvider = repositoryProvider;
        this.senderProvider = senderProvider;
        this.userDataHolderProvider = userDataHolderProvider;
        this.oooManagerProvider = oooManagerProvider;
    }

    @Override
    public VideoCallManager get() {
        // Seven provider calls happen on every get(); with unscoped providers each call builds new
        // dependencies, so repeated calls share instances only if the providers themselves are
        // memoized.
        return videoCallManager(module, appProvider.get(), conversationManagerProvider.get(), contactsManagerProvider.get(), repositoryProvider.get(), senderProvider.get(), userDataHolderProvider.get(), oooManagerProvider.get());
    }

    public static AppModule_VideoCallManagerFactory create(AppModule module, Provider<ImydApp> appProvider, Provider<ConversationsManager> conversationManagerProvider, Provider<ContactsManager> contactsManagerProvider, Provider<Repository> repositoryProvider, Provider<SignalSender> senderProvider, Provider<DataHolder<User>> userDataHolderProvider, Provider<OutOfOfficeManager> oooManagerProvider) {
        return new AppModule_VideoCallManagerFactory(module, appProvider, conversationManagerProvider, contactsManagerProvider, repositoryProvider, senderProvider, userDataHolderProvider, oooManagerProvider);
    }

    public static VideoCallManager videoCallManager(AppModule instance, ImydApp app, ConversationsManager conversationsManager, ContactsManager contactsManager, Repository repository, SignalSender sender, DataHolder<User> userDataHolder, OutOfOfficeManager oooManager) {
        // Throws NullPointerException with the fixed message if the module returns null.
        return Preconditions.checkNotNull(instance.videoCallManager(app, conversationsManager, contactsManager, repository, sender, userDataHolder, oooManager), "Cannot return null from a non-@Nullable @Provides method");
    }
}
