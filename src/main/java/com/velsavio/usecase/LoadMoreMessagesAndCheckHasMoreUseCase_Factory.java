/*
 * Dagger factory that creates a LoadMoreMessagesAndCheckHasMoreUseCase whose only input is an
 * IConversationsManager.
 */
package com.velsavio.usecase;

import com.velsavio.interfaces.IConversationsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LoadMoreMessagesAndCheckHasMoreUseCase_Factory implements Factory<LoadMoreMessagesAndCheckHasMoreUseCase> {
  // Held as a Provider so the manager is fetched on each get() instead of once when the factory is
  // created.
  private final Provider<IConversationsManager> conversationsManagerProvider;

  public LoadMoreMessagesAndCheckHasMoreUseCase_Factory(
      Provider<IConversationsManager> conversationsManagerProvider) {
    this.conversationsManagerProvider = conversationsManagerProvider;
  }

  @Override
  public LoadMoreMessagesAndCheckHasMoreUseCase get() {
    // Returns a new use case on every call.
    return newInstance(conversationsManagerProvider.get());
  }

  public static LoadMoreMessagesAndCheckHasMoreUseCase_Factory create(
      Provider<IConversationsManager> conversationsManagerProvider) {
    return new LoadMoreMessagesAndCheckHasMoreUseCase_Factory(conversationsManagerProvider);
  }

  // Builds the use case from a manager already in hand, bypassing the Provider.
  public static LoadMoreMessagesAndCheckHasMoreUseCase newInstance(
      IConversationsManager conversationsManager) {
    return new LoadMoreMessagesAndCheckHasMoreUseCase(conversationsManager);
  }
}
