/*
 * Sets the single QueryContactsStrictUseCase field of an existing SearchDirectoryViewModel.
 * injectMembers takes one value from the stored Provider and hands it to the static setter, which
 * assigns the field directly, so that field must stay non-private.
 */
package com.elrivia.app.ui.contacts;

import com.velsavio.usecase.QueryContactsStrictUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchDirectoryViewModel_MembersInjector implements MembersInjector<SearchDirectoryViewModel> {
  private final Provider<QueryContactsStrictUseCase> queryContactsStrictUseCaseProvider;

  public SearchDirectoryViewModel_MembersInjector(
      Provider<QueryContactsStrictUseCase> queryContactsStrictUseCaseProvider) {
    this.queryContactsStrictUseCaseProvider = queryContactsStrictUseCaseProvider;
  }

  public static MembersInjector<SearchDirectoryViewModel> create(
      Provider<QueryContactsStrictUseCase> queryContactsStrictUseCaseProvider) {
    return new SearchDirectoryViewModel_MembersInjector(queryContactsStrictUseCaseProvider);
  }

  @Override
  public void injectMembers(SearchDirectoryViewModel instance) {
    // The Provider is asked on every call, so two view models injected in turn each receive
    // whatever the binding's scope yields: a shared use case or separate ones.
    injectQueryContactsStrictUseCase(instance, queryContactsStrictUseCaseProvider.get());
  }

  public static void injectQueryContactsStrictUseCase(SearchDirectoryViewModel instance,
      QueryContactsStrictUseCase queryContactsStrictUseCase) {
    instance.queryContactsStrictUseCase = queryContactsStrictUseCase;
  }
}
