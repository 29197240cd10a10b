/*
 * Fills seven fields of a CommonClass instance with objects drawn from Dagger providers. The
 * constructor, or the create factory, stores one provider per field. injectMembers then calls get
 * on each provider in a fixed order and passes the result to a static setter that assigns the
 * matching field directly. These setters can also be called alone to set a single field. Because
 * the fields are assigned directly, they must not be private in CommonClass.
 */
package com.elrivia.staffModule;

import com.elrivia.database.DatabaseHandler;
import com.elrivia.database.DbProvider;
import com.elrivia.helpers.AuthHelper;
import com.elrivia.networking.AuthProxyAdapter;
import com.velsavio.data.DataHolder;
import com.velsavio.domain.repository.Repository;
import com.velsavio.xmppclient.ConnectionStatus;
import com.velsavio.xmppclient.networking.XmppHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * The providers themselves are kept rather than their values, so every injectMembers call asks
 * each provider again.
 */
public final class CommonClass_MembersInjector implements MembersInjector<CommonClass> {
  private final Provider<DatabaseHandler> mDatabaseHandlerProvider;

  private final Provider<AuthProxyAdapter> authProxyAdapterProvider;

  private final Provider<AuthHelper> mAuthHelperProvider;

  private final Provider<DbProvider> mDatabaseProvider;

  private final Provider<Repository> mRepositoryProvider;

  private final Provider<XmppHelper> mXmppHelperProvider;

  private final Provider<DataHolder<ConnectionStatus>> connectionStatusDataHolderProvider;

  public CommonClass_MembersInjector(Provider<DatabaseHandler> mDatabaseHandlerProvider,
      Provider<AuthProxyAdapter> authProxyAdapterProvider,
      Provider<AuthHelper> mAuthHelperProvider, Provider<DbProvider> mDatabaseProvider,
      Provider<Repository> mRepositoryProvider, Provider<XmppHelper> mXmppHelperProvider,
      Provider<DataHolder<ConnectionStatus>> connectionStatusDataHolderProvider) {
    this.mDatabaseHandlerProvider = mDatabaseHandlerProvider;
    this.authProxyAdapterProvider = authProxyAdapterProvider;
    this.mAuthHelperProvider = mAuthHelperProvider;
    this.mDatabaseProvider = mDatabaseProvider;
    this.mRepositoryProvider = mRepositoryProvider;
    this.mXmppHelperProvider = mXmppHelperProvider;
    this.connectionStatusDataHolderProvider = connectionStatusDataHolderProvider;
  }

  /**
   * This factory only wraps the constructor and checks nothing. A null provider is accepted here
   * and fails only when injectMembers calls get on it.
   */
  public static MembersInjector<CommonClass> create(
      Provider<DatabaseHandler> mDatabaseHandlerProvider,
      Provider<AuthProxyAdapter> authProxyAdapterProvider,
      Provider<AuthHelper> mAuthHelperProvider, Provider<DbProvider> mDatabaseProvider,
      Provider<Repository> mRepositoryProvider, Provider<XmppHelper> mXmppHelperProvider,
      Provider<DataHolder<ConnectionStatus>> connectionStatusDataHolderProvider) {
    return new CommonClass_MembersInjector(mDatabaseHandlerProvider, authProxyAdapterProvider,
        mAuthHelperProvider, mDatabaseProvider, mRepositoryProvider, mXmppHelperProvider,
        connectionStatusDataHolderProvider);
  }

  /**
   * Each provider's get is called exactly once per call. Whether two instances receive the same
   * object depends on how each provider is scoped. If a provider throws, the fields already
   * assigned above it stay set and the later ones are left untouched.
   */
  @Override
  public void injectMembers(CommonClass instance) {
    injectMDatabaseHandler(instance, mDatabaseHandlerProvider.get());
    injectAuthProxyAdapter(instance, authProxyAdapterProvider.get());
    injectMAuthHelper(instance, mAuthHelperProvider.get());
    injectMDatabase(instance, mDatabaseProvider.get());
    injectMRepository(instance, mRepositoryProvider.get());
    injectMXmppHelper(instance, mXmppHelperProvider.get());
    injectConnectionStatusDataHolder(instance, connectionStatusDataHolderProvider.get());
  }

  /**
   * Each static setter overwrites the field unconditionally. A null argument is stored as is, and
   * any previous value is simply replaced.
   */
  public static void injectMDatabaseHandler(CommonClass instance,
      DatabaseHandler mDatabaseHandler) {
    instance.mDatabaseHandler = mDatabaseHandler;
  }

  public static void injectAuthProxyAdapter(CommonClass instance,
      AuthProxyAdapter authProxyAdapter) {
    instance.authProxyAdapter = authProxyAdapter;
  }

  public static void injectMAuthHelper(CommonClass instance, AuthHelper mAuthHelper) {
    instance.mAuthHelper = mAuthHelper;
  }

  public static void injectMDatabase(CommonClass instance, DbProvider mDatabase) {
    instance.mDatabase = mDatabase;
  }

  public static void injectMRepository(CommonClass instance, Repository mRepository) {
    instance.mRepository = mRepository;
  }

  public static void injectMXmppHelper(CommonClass instance, XmppHelper mXmppHelper) {
    instance.mXmppHelper = mXmppHelper;
  }

  /**
   * The field's type must match the full generic DataHolder<ConnectionStatus>, not just a raw
   * DataHolder, for this assignment to compile.
   */
  public static void injectConnectionStatusDataHolder(CommonClass instance,
      DataHolder<ConnectionStatus> connectionStatusDataHolder) {
    instance.connectionStatusDataHolder = connectionStatusDataHolder;
  }
}
