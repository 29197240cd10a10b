/*
 * Fills the two injected fields of GroupListProfile, the repository and the conversations manager,
 * from providers supplied when the injector is made.
 */
package com.elrivia.staffModule;

import com.elrivia.app.conversations.ConversationsManager;
import com.velsavio.domain.repository.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GroupListProfile_MembersInjector implements MembersInjector<GroupListProfile> {
  private final Provider<Repository> mRepositoryProvider;

  private final Provider<ConversationsManager> conversationsManagerProvider;

  public GroupListProfile_MembersInjector(Provider<Repository> mRepositoryProvider,
      Provider<ConversationsManager> conversationsManagerProvider) {
    this.mRepositoryProvider = mRepositoryProvider;
    this.conversationsManagerProvider = conversationsManagerProvider;
  }

  public static MembersInjector<GroupListProfile> create(
      Provider<Repository> mRepositoryProvider,
      Provider<ConversationsManager> conversationsManagerProvider) {
    return new GroupListProfile_MembersInjector(mRepositoryProvider, conversationsManagerProvider);
  }

  @Override
  public void injectMembers(GroupListProfile instance) {
    // Each injection takes one value from each provider with get(); whether that value is new or
    // shared depends on how that provider is bound.
    injectMRepository(instance, mRepositoryProvider.get());
    injectConversationsManager(instance, conversationsManagerProvider.get());
  }

  /**
   * The static setters assign the fields directly, so those fields must stay visible to this
   * package rather than private.
   */
  public static void injectMRepository(GroupListProfile instance, Repository mRepository) {
    instance.mRepository = mRepository;
  }

  public static void injectConversationsManager(GroupListProfile instance,
      ConversationsManager conversationsManager) {
    instance.conversationsManager = conversationsManager;
  }
}
