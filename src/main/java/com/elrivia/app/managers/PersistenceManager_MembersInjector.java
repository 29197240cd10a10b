/*
 * Injects the utils-package PersistenceManager and the ImydApp into the managers-package
 * PersistenceManager. injectMembers asks oldPersistenceManagerProvider first, then
 * imydAppProvider, and writes each result to its field through the static setters. Those fields
 * must be reachable from this package.
 */
package com.elrivia.app.managers;

import com.elrivia.app.ImydApp;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PersistenceManager_MembersInjector implements MembersInjector<PersistenceManager> {
  /**
   * Fully qualified because the simple name PersistenceManager in this package refers to the class
   * being injected.
   */
  private final Provider<com.elrivia.app.utils.managers.PersistenceManager> oldPersistenceManagerProvider;

  private final Provider<ImydApp> imydAppProvider;

  public PersistenceManager_MembersInjector(
      Provider<com.elrivia.app.utils.managers.PersistenceManager> oldPersistenceManagerProvider,
      Provider<ImydApp> imydAppProvider) {
    this.oldPersistenceManagerProvider = oldPersistenceManagerProvider;
    this.imydAppProvider = imydAppProvider;
  }

  public static MembersInjector<PersistenceManager> create(
      Provider<com.elrivia.app.utils.managers.PersistenceManager> oldPersistenceManagerProvider,
      Provider<ImydApp> imydAppProvider) {
    return new PersistenceManager_MembersInjector(oldPersistenceManagerProvider, imydAppProvider);
  }

  /**
   * If the first get() throws, imydApp is never assigned.
   */
  @Override
  public void injectMembers(PersistenceManager instance) {
    injectOldPersistenceManager(instance, oldPersistenceManagerProvider.get());
    injectImydApp(instance, imydAppProvider.get());
  }

  public static void injectOldPersistenceManager(PersistenceManager instance,
      com.elrivia.app.utils.managers.PersistenceManager oldPersistenceManager) {
    instance.oldPersistenceManager = oldPersistenceManager;
  }

  public static void injectImydApp(PersistenceManager instance, ImydApp imydApp) {
    instance.imydApp = imydApp;
  }
}
