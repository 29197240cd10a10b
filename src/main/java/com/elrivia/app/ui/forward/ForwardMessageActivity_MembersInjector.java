/*
 * Gives an existing ForwardMessageActivity its Repository. injectMembers takes the value from the
 * stored Provider and passes it to the static setter, which writes the activity's field directly.
 */
package com.elrivia.app.ui.forward;

import com.velsavio.domain.repository.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ForwardMessageActivity_MembersInjector implements MembersInjector<ForwardMessageActivity> {
  private final Provider<Repository> repositoryProvider;

  public ForwardMessageActivity_MembersInjector(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<ForwardMessageActivity> create(
      Provider<Repository> repositoryProvider) {
    return new ForwardMessageActivity_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(ForwardMessageActivity instance) {
    injectRepository(instance, repositoryProvider.get());
  }

  /**
   * Can be called alone to set the repository without a Provider, for example from a test.
   */
  public static void injectRepository(ForwardMessageActivity instance, Repository repository) {
    instance.repository = repository;
  }
}
