/*
 * Fills MessagesHelper's injected fields from one Provider per dependency. create and the
 * constructor only store the providers. injectMembers later calls get on each one in a fixed order
 * and passes the result to a static setter that writes the field directly. The setters can reach
 * those fields only because the fields are package-private or protected and this class is in the
 * same package.
 */
package com.elrivia.helpers;

import com.elrivia.app.ImydApp;
import com.elrivia.database.DatabaseHandler;
import com.elrivia.models.User;
import com.elrivia.networking.AuthProxyAdapter;
import com.velsavio.data.DataHolder;
import com.velsavio.domain.repository.Repository;
import com.velsavio.xmppclient.ConnectionStatus;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

public final class MessagesHelper_MembersInjector implements MembersInjector<MessagesHelper> {
  private final Provider<DatabaseHandler> databaseHandlerProvider;

  private final Provider<AuthProxyAdapter> authProxyAdapterProvider;

  private final Provider<ImydApp> appProvider;

  private final Provider<DataHolder<User>> userDataHolderProvider;

  private final Provider<Repository> mRepositoryProvider;

  private final Provider<DataHolder<ConnectionStatus>> connectionStatusHolderProvider;

  public MessagesHelper_MembersInjector(Provider<DatabaseHandler> databaseHandlerProvider,
      Provider<AuthProxyAdapter> authProxyAdapterProvider, Provider<ImydApp> appProvider,
      Provider<DataHolder<User>> userDataHolderProvider, Provider<Repository> mRepositoryProvider,
      Provider<DataHolder<ConnectionStatus>> connectionStatusHolderProvider) {
    this.databaseHandlerProvider = databaseHandlerProvider;
    this.authProxyAdapterProvider = authProxyAdapterProvider;
    this.appProvider = appProvider;
    this.userDataHolderProvider = userDataHolderProvider;
    this.mRepositoryProvider = mRepositoryProvider;
    this.connectionStatusHolderProvider = connectionStatusHolderProvider;
  }

  /**
   * Works the same as the constructor: the providers are stored, not called, so nothing is
   * resolved until injectMembers runs.
   */
  public static MembersInjector<MessagesHelper> create(
      Provider<DatabaseHandler> databaseHandlerProvider,
      Provider<AuthProxyAdapter> authProxyAdapterProvider, Provider<ImydApp> appProvider,
      Provider<DataHolder<User>> userDataHolderProvider, Provider<Repository> mRepositoryProvider,
      Provider<DataHolder<ConnectionStatus>> connectionStatusHolderProvider) {
    return new MessagesHelper_MembersInjector(
        databaseHandlerProvider,
        authProxyAdapterProvider,
        appProvider,
        userDataHolderProvider,
        mRepositoryProvider,
        connectionStatusHolderProvider);
  }

  @Override
  public void injectMembers(MessagesHelper instance) {
    // Each get returns what the binding's scope gives, either a shared object or a new one.
    // connectionStatusHolder is set last, but all six fields are filled before this method
    // returns, which callers rely on before using that holder.
    injectDatabaseHandler(instance, databaseHandlerProvider.get());
    injectAuthProxyAdapter(instance, authProxyAdapterProvider.get());
    injectApp(instance, appProvider.get());
    injectUserDataHolder(instance, userDataHolderProvider.get());
    injectMRepository(instance, mRepositoryProvider.get());
    injectConnectionStatusHolder(instance, connectionStatusHolderProvider.get());
  }

  /**
   * Each static setter assigns one field with no checks, so a null argument is stored as null.
   */
  public static void injectDatabaseHandler(
      MessagesHelper instance, DatabaseHandler databaseHandler) {
    instance.databaseHandler = databaseHandler;
  }

  public static void injectAuthProxyAdapter(
      MessagesHelper instance, AuthProxyAdapter authProxyAdapter) {
    instance.authProxyAdapter = authProxyAdapter;
  }

  public static void injectApp(MessagesHelper instance, ImydApp app) {
    instance.app = app;
  }

  /**
   * Carries the same USER qualifier as the field it writes, so it matches the holder bound under
   * that name.
   */
  @Named("USER")
  public static void injectUserDataHolder(
      MessagesHelper instance, DataHolder<User> userDataHolder) {
    instance.userDataHolder = userDataHolder;
  }

  public static void injectMRepository(MessagesHelper instance, Repository mRepository) {
    instance.mRepository = mRepository;
  }

  public static void injectConnectionStatusHolder(
      MessagesHelper instance, DataHolder<ConnectionStatus> connectionStatusHolder) {
    instance.connectionStatusHolder = connectionStatusHolder;
  }
}
