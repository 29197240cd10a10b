/*
 * Wires an OutOfOfficeManager into OutOfOfficeBroadcastReceiver's outOfOfficeManager field: the
 * Dagger Provider is saved at construction and read in injectMembers.
 */
package com.elrivia.app.ooo;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OutOfOfficeBroadcastReceiver_MembersInjector implements MembersInjector<OutOfOfficeBroadcastReceiver> {
  private final Provider<OutOfOfficeManager> outOfOfficeManagerProvider;

  public OutOfOfficeBroadcastReceiver_MembersInjector(
      Provider<OutOfOfficeManager> outOfOfficeManagerProvider) {
    this.outOfOfficeManagerProvider = outOfOfficeManagerProvider;
  }

  public static MembersInjector<OutOfOfficeBroadcastReceiver> create(
      Provider<OutOfOfficeManager> outOfOfficeManagerProvider) {
    return new OutOfOfficeBroadcastReceiver_MembersInjector(outOfOfficeManagerProvider);
  }

  @Override
  public void injectMembers(OutOfOfficeBroadcastReceiver instance) {
    // Until this runs, outOfOfficeManager holds nothing set by this class; get() is called once
    // per injection, and whether it yields a shared manager is up to the provider's binding.
    injectOutOfOfficeManager(instance, outOfOfficeManagerProvider.get());
  }

  public static void injectOutOfOfficeManager(
      OutOfOfficeBroadcastReceiver instance, OutOfOfficeManager outOfOfficeManager) {
    instance.outOfOfficeManager = outOfOfficeManager;
  }
}
