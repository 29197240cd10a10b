/*
 * Fills the three injectable fields of an already constructed ProfileInfoViewModel from Dagger
 * providers. The injector keeps the providers from construction and queries them only when
 * injectMembers runs. That method takes one value from each provider in turn and hands it to a
 * matching static setter, which assigns the field directly. The static setters can also be called
 * on their own to set a single field, for example in a test.
 */
package com.elrivia.app.ui.profileInfo;

import com.elrivia.networking.AuthProxyAdapter;
import com.velsavio.domain.repository.Repository;
import com.velsavio.usecase.LoadContactAndAvatarUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProfileInfoViewModel_MembersInjector implements MembersInjector<ProfileInfoViewModel> {
  private final Provider<LoadContactAndAvatarUseCase> loadContactAndAvatarUseCaseProvider;

  private final Provider<Repository> repositoryProvider;

  private final Provider<AuthProxyAdapter> proxyAdapterProvider;

  public ProfileInfoViewModel_MembersInjector(
      Provider<LoadContactAndAvatarUseCase> loadContactAndAvatarUseCaseProvider,
      Provider<Repository> repositoryProvider, Provider<AuthProxyAdapter> proxyAdapterProvider) {
    this.loadContactAndAvatarUseCaseProvider = loadContactAndAvatarUseCaseProvider;
    this.repositoryProvider = repositoryProvider;
    this.proxyAdapterProvider = proxyAdapterProvider;
  }

  public static MembersInjector<ProfileInfoViewModel> create(
      Provider<LoadContactAndAvatarUseCase> loadContactAndAvatarUseCaseProvider,
      Provider<Repository> repositoryProvider, Provider<AuthProxyAdapter> proxyAdapterProvider) {
    return new ProfileInfoViewModel_MembersInjector(
        loadContactAndAvatarUseCaseProvider, repositoryProvider, proxyAdapterProvider);
  }

  @Override
  public void injectMembers(ProfileInfoViewModel instance) {
    // Every call asks each provider afresh, so whether two view models share an instance is
    // decided by the provider's binding, not here.
    injectLoadContactAndAvatarUseCase(instance, loadContactAndAvatarUseCaseProvider.get());
    injectRepository(instance, repositoryProvider.get());
    injectProxyAdapter(instance, proxyAdapterProvider.get());
  }

  public static void injectLoadContactAndAvatarUseCase(
      ProfileInfoViewModel instance, LoadContactAndAvatarUseCase loadContactAndAvatarUseCase) {
    // This is a plain field assignment, so the field must be visible from this package, and a null
    // value is stored unchanged.
    instance.loadContactAndAvatarUseCase = loadContactAndAvatarUseCase;
  }

  public static void injectRepository(ProfileInfoViewModel instance, Repository repository) {
    instance.repository = repository;
  }

  public static void injectProxyAdapter(
      ProfileInfoViewModel instance, AuthProxyAdapter proxyAdapter) {
    instance.proxyAdapter = proxyAdapter;
  }
}
