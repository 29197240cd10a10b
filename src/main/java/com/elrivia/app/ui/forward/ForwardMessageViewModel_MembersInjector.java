/*
 * Fills the repository and application fields of an existing ForwardMessageViewModel.
 * injectMembers reads each stored Provider once and hands each value to a static setter that
 * assigns the field directly.
 */
package com.elrivia.app.ui.forward;

import com.elrivia.app.ImydApp;
import com.velsavio.domain.repository.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ForwardMessageViewModel_MembersInjector implements MembersInjector<ForwardMessageViewModel> {
  private final Provider<Repository> repositoryProvider;

  private final Provider<ImydApp> appProvider;

  public ForwardMessageViewModel_MembersInjector(Provider<Repository> repositoryProvider,
      Provider<ImydApp> appProvider) {
    this.repositoryProvider = repositoryProvider;
    this.appProvider = appProvider;
  }

  public static MembersInjector<ForwardMessageViewModel> create(
      Provider<Repository> repositoryProvider, Provider<ImydApp> appProvider) {
    return new ForwardMessageViewModel_MembersInjector(repositoryProvider, appProvider);
  }

  @Override
  public void injectMembers(ForwardMessageViewModel instance) {
    injectRepository(instance, repositoryProvider.get());
    // The app field is set only after the repository. If the repository lookup throws, app stays
    // unset, and nothing checks for null.
    injectApp(instance, appProvider.get());
  }

  public static void injectRepository(ForwardMessageViewModel instance, Repository repository) {
    instance.repository = repository;
  }

  public static void injectApp(ForwardMessageViewModel instance, ImydApp app) {
    instance.app = app;
  }
}
