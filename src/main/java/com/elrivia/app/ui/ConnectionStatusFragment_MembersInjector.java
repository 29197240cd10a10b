/*
 * Injects a DataHolder<ConnectionStatus> and an OutOfOfficeManager into ConnectionStatusFragment
 * by direct field writes, reading each from a Dagger Provider kept since construction. create is a
 * static shortcut for the constructor and takes the providers in the same order.
 */
package com.elrivia.app.ui;

import com.elrivia.app.ooo.OutOfOfficeManager;
import com.velsavio.data.DataHolder;
import com.velsavio.xmppclient.ConnectionStatus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConnectionStatusFragment_MembersInjector implements MembersInjector<ConnectionStatusFragment> {
  private final Provider<DataHolder<ConnectionStatus>> connectionStatusHolderProvider;

  private final Provider<OutOfOfficeManager> outOfOfficeManagerProvider;

  public ConnectionStatusFragment_MembersInjector(
      Provider<DataHolder<ConnectionStatus>> connectionStatusHolderProvider,
      Provider<OutOfOfficeManager> outOfOfficeManagerProvider) {
    this.connectionStatusHolderProvider = connectionStatusHolderProvider;
    this.outOfOfficeManagerProvider = outOfOfficeManagerProvider;
  }

  public static MembersInjector<ConnectionStatusFragment> create(
      Provider<DataHolder<ConnectionStatus>> connectionStatusHolderProvider,
      Provider<OutOfOfficeManager> outOfOfficeManagerProvider) {
    return new ConnectionStatusFragment_MembersInjector(
        connectionStatusHolderProvider, outOfOfficeManagerProvider);
  }

  @Override
  public void injectMembers(ConnectionStatusFragment instance) {
    // The connection status holder is set first, then the manager, so a failure while fetching the
    // manager leaves the holder already assigned. Each get() happens per injection, so a fragment
    // injected again receives whatever the providers return at that time.
    injectConnectionStatusHolder(instance, connectionStatusHolderProvider.get());
    injectOutOfOfficeManager(instance, outOfOfficeManagerProvider.get());
  }

  public static void injectConnectionStatusHolder(
      ConnectionStatusFragment instance,
      DataHolder<ConnectionStatus> connectionStatusHolder) {
    instance.connectionStatusHolder = connectionStatusHolder;
  }

  public static void injectOutOfOfficeManager(
      ConnectionStatusFragment instance, OutOfOfficeManager outOfOfficeManager) {
    // Overwrites any prior value, null included.
    instance.outOfOfficeManager = outOfOfficeManager;
  }
}
