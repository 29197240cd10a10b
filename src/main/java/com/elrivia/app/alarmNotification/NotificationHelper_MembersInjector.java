/*
 * Injects three fields of a NotificationHelper: the app instance, the connection status holder and
 * the out-of-office manager. The providers are stored at construction and asked for values only
 * inside injectMembers, which fills the fields in that order. The static setters do the same
 * single assignment without going through any provider.
 */
package com.elrivia.app.alarmNotification;

import com.elrivia.app.ImydApp;
import com.elrivia.app.ooo.OutOfOfficeManager;
import com.velsavio.data.DataHolder;
import com.velsavio.xmppclient.ConnectionStatus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationHelper_MembersInjector implements MembersInjector<NotificationHelper> {
  private final Provider<ImydApp> imydAppProvider;

  /**
   * Supplies the holder object rather than a ConnectionStatus value, so the helper does not get a
   * snapshot of the status taken at injection time.
   */
  private final Provider<DataHolder<ConnectionStatus>> connectionStatusHolderProvider;

  private final Provider<OutOfOfficeManager> outOfOfficeManagerProvider;

  public NotificationHelper_MembersInjector(Provider<ImydApp> imydAppProvider,
      Provider<DataHolder<ConnectionStatus>> connectionStatusHolderProvider,
      Provider<OutOfOfficeManager> outOfOfficeManagerProvider) {
    this.imydAppProvider = imydAppProvider;
    this.connectionStatusHolderProvider = connectionStatusHolderProvider;
    this.outOfOfficeManagerProvider = outOfOfficeManagerProvider;
  }

  public static MembersInjector<NotificationHelper> create(Provider<ImydApp> imydAppProvider,
      Provider<DataHolder<ConnectionStatus>> connectionStatusHolderProvider,
      Provider<OutOfOfficeManager> outOfOfficeManagerProvider) {
    return new NotificationHelper_MembersInjector(imydAppProvider, connectionStatusHolderProvider, outOfOfficeManagerProvider);
  }

  /**
   * Each provider's get() runs once per call. Calling injectMembers again replaces all three
   * fields with whatever the providers return that time.
   */
  @Override
  public void injectMembers(NotificationHelper instance) {
    injectImydApp(instance, imydAppProvider.get());
    injectConnectionStatusHolder(instance, connectionStatusHolderProvider.get());
    injectOutOfOfficeManager(instance, outOfOfficeManagerProvider.get());
  }

  public static void injectImydApp(NotificationHelper instance, ImydApp imydApp) {
    instance.imydApp = imydApp;
  }

  public static void injectConnectionStatusHolder(NotificationHelper instance,
      DataHolder<ConnectionStatus> connectionStatusHolder) {
    instance.connectionStatusHolder = connectionStatusHolder;
  }

  public static void injectOutOfOfficeManager(NotificationHelper instance,
      OutOfOfficeManager outOfOfficeManager) {
    instance.outOfOfficeManager = outOfOfficeManager;
  }
}
