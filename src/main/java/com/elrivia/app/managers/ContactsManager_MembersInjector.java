/*
 * Injects three collaborators into the managers-package ContactsManager: the contacts-package
 * ContactsManager, an AuthProxyAdapter and a Repository. The providers are stored at construction,
 * and each is queried once per injectMembers call. The results are written to package-visible
 * fields through the static setters.
 */
package com.elrivia.app.managers;

import com.elrivia.networking.AuthProxyAdapter;
import com.velsavio.domain.repository.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContactsManager_MembersInjector implements MembersInjector<ContactsManager> {
  /**
   * Written with its fully qualified name because this package has its own ContactsManager. Here
   * the simple name means the class being injected, not this dependency.
   */
  private final Provider<com.elrivia.app.contacts.ContactsManager> oldContactManagerProvider;

  private final Provider<AuthProxyAdapter> proxyAdapterProvider;

  private final Provider<Repository> repositoryProvider;

  public ContactsManager_MembersInjector(
      Provider<com.elrivia.app.contacts.ContactsManager> oldContactManagerProvider,
      Provider<AuthProxyAdapter> proxyAdapterProvider, Provider<Repository> repositoryProvider) {
    this.oldContactManagerProvider = oldContactManagerProvider;
    this.proxyAdapterProvider = proxyAdapterProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<ContactsManager> create(
      Provider<com.elrivia.app.contacts.ContactsManager> oldContactManagerProvider,
      Provider<AuthProxyAdapter> proxyAdapterProvider, Provider<Repository> repositoryProvider) {
    return new ContactsManager_MembersInjector(oldContactManagerProvider, proxyAdapterProvider, repositoryProvider);
  }

  /**
   * Sets oldContactManager first, then proxyAdapter, then repository. If a get() fails, the fields
   * after it keep whatever they held before.
   */
  @Override
  public void injectMembers(ContactsManager instance) {
    injectOldContactManager(instance, oldContactManagerProvider.get());
    injectProxyAdapter(instance, proxyAdapterProvider.get());
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectOldContactManager(ContactsManager instance,
      com.elrivia.app.contacts.ContactsManager oldContactManager) {
    instance.oldContactManager = oldContactManager;
  }

  public static void injectProxyAdapter(ContactsManager instance,
      AuthProxyAdapter proxyAdapter) {
    instance.proxyAdapter = proxyAdapter;
  }

  public static void injectRepository(ContactsManager instance, Repository repository) {
    instance.repository = repository;
  }
}
