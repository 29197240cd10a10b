/*
 * Dependency injector for ImydApp that keeps one Provider for each of its eleven @Inject fields.
 * In injectMembers it takes a value from each provider and writes it into the matching field. The
 * constructor and create only store the providers, so no dependency is resolved until
 * injectMembers runs. The static inject methods each write one field and can also be called on
 * their own, for example to set a single dependency in a test.
 */
package com.elrivia.app;

import com.elrivia.app.ooo.OutOfOfficeManager;
import com.elrivia.app.utils.listeners.RosterListenerImpl;
import com.elrivia.app.utils.managers.SyncServerTimeManager;
import com.elrivia.database.DatabaseHandler;
import com.elrivia.helpers.AuthHelper;
import com.elrivia.networking.AuthProxyAdapter;
import com.velsavio.data.DataHolder;
import com.velsavio.domain.repository.Repository;
import com.velsavio.interfaces.ILazyLoadingManager;
import com.velsavio.xmppclient.ConnectionStatus;
import com.velsavio.xmppclient.networking.XmppPacketListener;
import com.velsavio.xmppclient.networking.XmppService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ImydApp_MembersInjector implements MembersInjector<ImydApp> {
  /**
   * Each get() on one of these providers may hand back a new or a shared instance; that choice
   * lies with the bindings that supply the provider, not with this class.
   */
  private final Provider<AuthProxyAdapter> authProxyAdapterProvider;

  private final Provider<AuthHelper> mAuthHelperProvider;

  private final Provider<DatabaseHandler> mDatabaseHandlerProvider;

  private final Provider<XmppService> xmppServiceProvider;

  private final Provider<DataHolder<ConnectionStatus>> xmppConnectionStatusHolderProvider;

  private final Provider<XmppPacketListener> xmppPacketListenerProvider;

  private final Provider<SyncServerTimeManager> syncServerTimeManagerProvider;

  private final Provider<ILazyLoadingManager> lazyLoadingManagerProvider;

  private final Provider<OutOfOfficeManager> outOfOfficeManagerProvider;

  private final Provider<RosterListenerImpl> rosterListenerProvider;

  private final Provider<Repository> repositoryProvider;

  /**
   * Only stores the providers; calling get() is deferred to injectMembers, so building the
   * injector has no side effects on the dependency graph.
   */
  public ImydApp_MembersInjector(Provider<AuthProxyAdapter> authProxyAdapterProvider,
      Provider<AuthHelper> mAuthHelperProvider, Provider<DatabaseHandler> mDatabaseHandlerProvider,
      Provider<XmppService> xmppServiceProvider,
      Provider<DataHolder<ConnectionStatus>> xmppConnectionStatusHolderProvider,
      Provider<XmppPacketListener> xmppPacketListenerProvider,
      Provider<SyncServerTimeManager> syncServerTimeManagerProvider,
      Provider<ILazyLoadingManager> lazyLoadingManagerProvider,
      Provider<OutOfOfficeManager> outOfOfficeManagerProvider,
      Provider<RosterListenerImpl> rosterListenerProvider, Provider<Repository> repositoryProvider) {
    this.authProxyAdapterProvider = authProxyAdapterProvider;
    this.mAuthHelperProvider = mAuthHelperProvider;
    this.mDatabaseHandlerProvider = mDatabaseHandlerProvider;
    this.xmppServiceProvider = xmppServiceProvider;
    this.xmppConnectionStatusHolderProvider = xmppConnectionStatusHolderProvider;
    this.xmppPacketListenerProvider = xmppPacketListenerProvider;
    this.syncServerTimeManagerProvider = syncServerTimeManagerProvider;
    this.lazyLoadingManagerProvider = lazyLoadingManagerProvider;
    this.outOfOfficeManagerProvider = outOfOfficeManagerProvider;
    this.rosterListenerProvider = rosterListenerProvider;
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * Static factory that does exactly what the constructor does, taking the providers in the same
   * order.
   */
  public static MembersInjector<ImydApp> create(
      Provider<AuthProxyAdapter> authProxyAdapterProvider,
      Provider<AuthHelper> mAuthHelperProvider, Provider<DatabaseHandler> mDatabaseHandlerProvider,
      Provider<XmppService> xmppServiceProvider,
      Provider<DataHolder<ConnectionStatus>> xmppConnectionStatusHolderProvider,
      Provider<XmppPacketListener> xmppPacketListenerProvider,
      Provider<SyncServerTimeManager> syncServerTimeManagerProvider,
      Provider<ILazyLoadingManager> lazyLoadingManagerProvider,
      Provider<OutOfOfficeManager> outOfOfficeManagerProvider,
      Provider<RosterListenerImpl> rosterListenerProvider, Provider<Repository> repositoryProvider) {
    return new ImydApp_MembersInjector(authProxyAdapterProvider, mAuthHelperProvider, mDatabaseHandlerProvider, xmppServiceProvider, xmppConnectionStatusHolderProvider, xmppPacketListenerProvider, syncServerTimeManagerProvider, lazyLoadingManagerProvider, outOfOfficeManagerProvider, rosterListenerProvider, repositoryProvider);
  }

  @Override
  public void injectMembers(ImydApp instance) {
    injectAuthProxyAdapter(instance, authProxyAdapterProvider.get());
    injectMAuthHelper(instance, mAuthHelperProvider.get());
    injectMDatabaseHandler(instance, mDatabaseHandlerProvider.get());
    injectXmppService(instance, xmppServiceProvider.get());
    injectXmppConnectionStatusHolder(instance, xmppConnectionStatusHolderProvider.get());
    injectXmppPacketListener(instance, xmppPacketListenerProvider.get());
    injectSyncServerTimeManager(instance, syncServerTimeManagerProvider.get());
    injectLazyLoadingManager(instance, lazyLoadingManagerProvider.get());
    injectOutOfOfficeManager(instance, outOfOfficeManagerProvider.get());
    injectRosterListener(instance, rosterListenerProvider.get());
    injectRepository(instance, repositoryProvider.get());
  }

  /**
   * These helpers assign ImydApp's protected and public fields directly, which compiles because
   * this class is in the same package, com.elrivia.app.
   */
  public static void injectAuthProxyAdapter(ImydApp instance, AuthProxyAdapter authProxyAdapter) {
    instance.authProxyAdapter = authProxyAdapter;
  }

  public static void injectMAuthHelper(ImydApp instance, AuthHelper mAuthHelper) {
    instance.mAuthHelper = mAuthHelper;
  }

  public static void injectMDatabaseHandler(ImydApp instance, DatabaseHandler mDatabaseHandler) {
    instance.mDatabaseHandler = mDatabaseHandler;
  }

  public static void injectXmppService(ImydApp instance, XmppService xmppService) {
    instance.xmppService = xmppService;
  }

  public static void injectXmppConnectionStatusHolder(ImydApp instance,
      DataHolder<ConnectionStatus> xmppConnectionStatusHolder) {
    instance.xmppConnectionStatusHolder = xmppConnectionStatusHolder;
  }

  public static void injectXmppPacketListener(ImydApp instance,
      XmppPacketListener xmppPacketListener) {
    instance.xmppPacketListener = xmppPacketListener;
  }

  public static void injectSyncServerTimeManager(ImydApp instance,
      SyncServerTimeManager syncServerTimeManager) {
    instance.syncServerTimeManager = syncServerTimeManager;
  }

  public static void injectLazyLoadingManager(ImydApp instance,
      ILazyLoadingManager lazyLoadingManager) {
    instance.lazyLoadingManager = lazyLoadingManager;
  }

  public static void injectOutOfOfficeManager(ImydApp instance,
      OutOfOfficeManager outOfOfficeManager) {
    instance.outOfOfficeManager = outOfOfficeManager;
  }

  public static void injectRosterListener(ImydApp instance, RosterListenerImpl rosterListener) {
    instance.rosterListener = rosterListener;
  }

  public static void injectRepository(ImydApp instance, Repository repository) {
    instance.repository = repository;
  }
}
