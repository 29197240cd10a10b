/*
 * Fills the four dependency fields of a ContactsViewModel that already exists; it never constructs
 * the view model itself. The constructor and create only store Providers. injectMembers later
 * takes one value from each Provider and passes it to the matching static setter, which writes the
 * view model's field directly. Those fields must therefore stay visible to this class in the same
 * package. The static setters can also be called on their own to set a single field, for example
 * when a test builds the view model by hand.
 */
package com.elrivia.app.ui.contacts;

import com.elrivia.app.ImydApp;
import com.velsavio.domain.repository.Repository;
import com.velsavio.usecase.LoadRosterUseCase;
import com.velsavio.usecase.QueryContactsUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContactsViewModel_MembersInjector implements MembersInjector<ContactsViewModel> {
  /**
   * Providers are stored rather than values, so each injection asks for its object again. Whether
   * that gives a new or a shared instance depends on the binding's scope, which this class does
   * not decide.
   */
  private final Provider<Repository> repositoryProvider;

  private final Provider<ImydApp> appProvider;

  private final Provider<QueryContactsUseCase> queryContactsUseCaseProvider;

  private final Provider<LoadRosterUseCase> loadRosterUseCaseProvider;

  public ContactsViewModel_MembersInjector(Provider<Repository> repositoryProvider,
      Provider<ImydApp> appProvider, Provider<QueryContactsUseCase> queryContactsUseCaseProvider,
      Provider<LoadRosterUseCase> loadRosterUseCaseProvider) {
    this.repositoryProvider = repositoryProvider;
    this.appProvider = appProvider;
    this.queryContactsUseCaseProvider = queryContactsUseCaseProvider;
    this.loadRosterUseCaseProvider = loadRosterUseCaseProvider;
  }

  public static MembersInjector<ContactsViewModel> create(
      Provider<Repository> repositoryProvider, Provider<ImydApp> appProvider,
      Provider<QueryContactsUseCase> queryContactsUseCaseProvider,
      Provider<LoadRosterUseCase> loadRosterUseCaseProvider) {
    return new ContactsViewModel_MembersInjector(repositoryProvider, appProvider, queryContactsUseCaseProvider, loadRosterUseCaseProvider);
  }

  @Override
  public void injectMembers(ContactsViewModel instance) {
    // Fields are set in this fixed order: repository, app, query use case, roster use case. If one
    // get() throws, the fields after it are left unset on the instance. No null check is made, so
    // a null from a provider is stored as it is.
    injectRepository(instance, repositoryProvider.get());
    injectApp(instance, appProvider.get());
    injectQueryContactsUseCase(instance, queryContactsUseCaseProvider.get());
    injectLoadRosterUseCase(instance, loadRosterUseCaseProvider.get());
  }

  public static void injectRepository(ContactsViewModel instance, Repository repository) {
    instance.repository = repository;
  }

  public static void injectApp(ContactsViewModel instance, ImydApp app) {
    instance.app = app;
  }

  public static void injectQueryContactsUseCase(ContactsViewModel instance,
      QueryContactsUseCase queryContactsUseCase) {
    instance.queryContactsUseCase = queryContactsUseCase;
  }

  public static void injectLoadRosterUseCase(ContactsViewModel instance,
      LoadRosterUseCase loadRosterUseCase) {
    instance.loadRosterUseCase = loadRosterUseCase;
  }
}
