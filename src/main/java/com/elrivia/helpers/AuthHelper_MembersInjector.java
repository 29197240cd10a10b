/*
 * Fills the @Inject fields of an AuthHelper from nine Providers, one per field, all held from
 * construction. injectMembers calls get() on each provider every time it runs and passes the
 * result to a static setter that assigns the matching field; whether the same object comes back
 * each time depends on the provider. The setters write AuthHelper's protected fields directly,
 * which works because this class is in the same package.
 */
package com.elrivia.helpers;

import com.elrivia.app.ImydApp;
import com.elrivia.app.contacts.ContactsManager;
import com.elrivia.app.conversations.ConversationsManager;
import com.elrivia.app.ooo.OutOfOfficeManager;
import com.elrivia.app.utils.managers.PersistenceManager;
import com.elrivia.database.DbProvider;
import com.elrivia.networking.AuthProxyAdapter;
import com.velsavio.domain.repository.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuthHelper_MembersInjector implements MembersInjector<AuthHelper> {

    /**
     * Providers are stored rather than resolved at construction, so no dependency is obtained
     * until injectMembers runs.
     */
    private final Provider<AuthProxyAdapter> mAuthProxyAdapterProvider;

    private final Provider<DbProvider> mDatabaseProvider;

    private final Provider<Repository> repositoryProvider;

    private final Provider<ContactsManager> contactsManagerProvider;

    private final Provider<ConversationsManager> conversationsManagerProvider;

    private final Provider<OutOfOfficeManager> outOfOfficeManagerProvider;

    private final Provider<PersistenceManager> persistenceManagerProvider;

    private final Provider<ProfileHelper> profileHelperProvider;

    private final Provider<ImydApp> appProvider;

    public AuthHelper_MembersInjector(Provider<AuthProxyAdapter> mAuthProxyAdapterProvider,
                                      Provider<DbProvider> mDatabaseProvider,
                                      Provider<Repository> repositoryProvider,
                                      Provider<ContactsManager> contactsManagerProvider,
                                      Provider<ConversationsManager> conversationsManagerProvider,
                                      Provider<OutOfOfficeManager> outOfOfficeManagerProvider,
                                      Provider<PersistenceManager> persistenceManagerProvider,
                                      Provider<ProfileHelper> profileHelperProvider, Provider<ImydApp> appProvider) {
        this.mAuthProxyAdapterProvider = mAuthProxyAdapterProvider;
        this.mDatabaseProvider = mDatabaseProvider;
        this.repositoryProvider = repositoryProvider;
        this.contactsManagerProvider = contactsManagerProvider;
        this.conversationsManagerProvider = conversationsManagerProvider;
        this.outOfOfficeManagerProvider = outOfOfficeManagerProvider;
        this.persistenceManagerProvider = persistenceManagerProvider;
        this.profileHelperProvider = profileHelperProvider;
        this.appProvider = appProvider;
    }

    /**
     * Static factory with the same parameter order as the constructor; it adds no checks and just
     * builds a new injector.
     */
    public static MembersInjector<AuthHelper> create(
            Provider<AuthProxyAdapter> mAuthProxyAdapterProvider, Provider<DbProvider> mDatabaseProvider,
            Provider<Repository> repositoryProvider, Provider<ContactsManager> contactsManagerProvider,
            Provider<ConversationsManager> conversationsManagerProvider,
            Provider<OutOfOfficeManager> outOfOfficeManagerProvider,
            Provider<PersistenceManager> persistenceManagerProvider, Provider<ProfileHelper> profileHelperProvider,
                                           Provider<ImydApp> appProvider) {
        return new AuthHelper_MembersInjector(mAuthProxyAdapterProvider, mDatabaseProvider,
                repositoryProvider, contactsManagerProvider, conversationsManagerProvider,
                outOfOfficeManagerProvider, persistenceManagerProvider, profileHelperProvider, appProvider);
    }

    @Override
    public void injectMembers(AuthHelper instance) {
        // Each assignment runs in turn, so a provider that throws leaves every field after it
        // unset.
        injectMAuthProxyAdapter(instance, mAuthProxyAdapterProvider.get());
        injectMDatabase(instance, mDatabaseProvider.get());
        injectRepository(instance, repositoryProvider.get());
        injectContactsManager(instance, contactsManagerProvider.get());
        injectConversationsManager(instance, conversationsManagerProvider.get());
        injectOutOfOfficeManager(instance, outOfOfficeManagerProvider.get());
        injectPersistenceManager(instance, persistenceManagerProvider.get());
        injectProfileHelper(instance, profileHelperProvider.get());
        // app is the field springLogout and sendReloginEventInt read preferences through, so it
        // must be set before either runs.
        injectApp(instance, appProvider.get());
    }

    /**
     * Each static setter assigns one field with no null check, so a null argument leaves that
     * field null and the failure shows only when AuthHelper uses it.
     */
    public static void injectMAuthProxyAdapter(AuthHelper instance, AuthProxyAdapter mAuthProxyAdapter) {
        instance.mAuthProxyAdapter = mAuthProxyAdapter;
    }

    public static void injectMDatabase(AuthHelper instance, DbProvider mDatabase) {
        instance.mDatabase = mDatabase;
    }

    public static void injectRepository(AuthHelper instance, Repository repository) {
        instance.repository = repository;
    }

    public static void injectContactsManager(AuthHelper instance, ContactsManager contactsManager) {
        instance.contactsManager = contactsManager;
    }

    public static void injectConversationsManager(
            AuthHelper instance, ConversationsManager conversationsManager) {
        instance.conversationsManager = conversationsManager;
    }

    public static void injectOutOfOfficeManager(AuthHelper instance, OutOfOfficeManager outOfOfficeManager) {
        instance.outOfOfficeManager = outOfOfficeManager;
    }

    /**
     * This manager, like the others set here, is cleared by AuthHelper.clearUserData at logout, so
     * changing its binding changes what logout clears.
     */
    public static void injectPersistenceManager(AuthHelper instance,
            PersistenceManager persistenceManager) {
        instance.persistenceManager = persistenceManager;
    }

    public static void injectProfileHelper(AuthHelper instance, ProfileHelper profileHelper) {
        instance.profileHelper = profileHelper;
    }

    /**
     * Typed as the application class rather than Context, so this binding must supply the ImydApp
     * object itself.
     */
    public static void injectApp(AuthHelper instance, ImydApp app) {
        instance.app = app;
    }
}
