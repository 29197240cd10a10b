/*
 * Fills the repository field of a GroupMembersActivity through Dagger's MembersInjector contract.
 * The provider is kept from construction and is only asked for a value when injectMembers runs.
 */
package com.elrivia.app.ui.groupMembers;

import com.velsavio.domain.repository.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GroupMembersActivity_MembersInjector
    implements MembersInjector<GroupMembersActivity> {
  private final Provider<Repository> repositoryProvider;

  public GroupMembersActivity_MembersInjector(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<GroupMembersActivity> create(
      Provider<Repository> repositoryProvider) {
    return new GroupMembersActivity_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(GroupMembersActivity instance) {
    // Each injection makes a new get() call, so the activity receives whatever the provider yields
    // at that moment.
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(GroupMembersActivity instance, Repository repository) {
    instance.repository = repository;
  }
}
