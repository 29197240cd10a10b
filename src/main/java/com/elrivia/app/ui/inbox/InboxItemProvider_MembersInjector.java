/*
 * Populates an InboxItemProvider with a repository, a LoadMoreThreadsUseCase, a
 * QueryThreadsUseCase and a conversations manager. The constructor and create only store the four
 * providers, and nothing is resolved until injectMembers runs. That method calls get() on each
 * provider in turn and hands every result to the matching static setter, which writes the field
 * directly.
 */
package com.elrivia.app.ui.inbox;

import com.elrivia.app.conversations.ConversationsManager;
import com.velsavio.domain.repository.Repository;
import com.velsavio.usecase.LoadMoreThreadsUseCase;
import com.velsavio.usecase.QueryThreadsUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InboxItemProvider_MembersInjector
    implements MembersInjector<InboxItemProvider> {
  private final Provider<Repository> repositoryProvider;

  /**
   * The two use-case providers are read separately, so each injection makes one get() call on each
   * of them.
   */
  private final Provider<LoadMoreThreadsUseCase> loadMoreThreadsUseCaseProvider;

  private final Provider<QueryThreadsUseCase> queryThreadsUseCaseProvider;

  private final Provider<ConversationsManager> conversationsManagerProvider;

  public InboxItemProvider_MembersInjector(
      Provider<Repository> repositoryProvider,
      Provider<LoadMoreThreadsUseCase> loadMoreThreadsUseCaseProvider,
      Provider<QueryThreadsUseCase> queryThreadsUseCaseProvider,
      Provider<ConversationsManager> conversationsManagerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.loadMoreThreadsUseCaseProvider = loadMoreThreadsUseCaseProvider;
    this.queryThreadsUseCaseProvider = queryThreadsUseCaseProvider;
    this.conversationsManagerProvider = conversationsManagerProvider;
  }

  public static MembersInjector<InboxItemProvider> create(
      Provider<Repository> repositoryProvider,
      Provider<LoadMoreThreadsUseCase> loadMoreThreadsUseCaseProvider,
      Provider<QueryThreadsUseCase> queryThreadsUseCaseProvider,
      Provider<ConversationsManager> conversationsManagerProvider) {
    return new InboxItemProvider_MembersInjector(
        repositoryProvider,
        loadMoreThreadsUseCaseProvider,
        queryThreadsUseCaseProvider,
        conversationsManagerProvider);
  }

  @Override
  public void injectMembers(InboxItemProvider instance) {
    // Fields are set in this order: repository, load-more use case, query use case, conversations
    // manager. A throwing provider leaves the fields after it unset by this call.
    injectRepository(instance, repositoryProvider.get());
    injectLoadMoreThreadsUseCase(instance, loadMoreThreadsUseCaseProvider.get());
    injectQueryThreadsUseCase(instance, queryThreadsUseCaseProvider.get());
    injectConversationsManager(instance, conversationsManagerProvider.get());
  }

  /**
   * Each static setter is a plain assignment with no null check, so passing null clears the field.
   * Because the field is written from outside the class, it cannot be private.
   */
  public static void injectRepository(InboxItemProvider instance, Repository repository) {
    instance.repository = repository;
  }

  public static void injectLoadMoreThreadsUseCase(
      InboxItemProvider instance, LoadMoreThreadsUseCase loadMoreThreadsUseCase) {
    instance.loadMoreThreadsUseCase = loadMoreThreadsUseCase;
  }

  public static void injectQueryThreadsUseCase(
      InboxItemProvider instance, QueryThreadsUseCase queryThreadsUseCase) {
    instance.queryThreadsUseCase = queryThreadsUseCase;
  }

  public static void injectConversationsManager(
      InboxItemProvider instance, ConversationsManager conversationsManager) {
    instance.conversationsManager = conversationsManager;
  }
}
