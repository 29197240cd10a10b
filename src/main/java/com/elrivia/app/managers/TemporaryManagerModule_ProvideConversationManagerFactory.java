/*
 * Supplies an IConversationsManager from TemporaryManagerModule.provideConversationManager behind
 * Dagger's Factory interface. Every get() calls the module afresh through the static helper, and
 * this class does no caching. A null from the module ends in a NullPointerException rather than
 * being returned.
 */
package com.elrivia.app.managers;

import com.velsavio.interfaces.IConversationsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TemporaryManagerModule_ProvideConversationManagerFactory implements Factory<IConversationsManager> {
  private final TemporaryManagerModule module;

  public TemporaryManagerModule_ProvideConversationManagerFactory(
      TemporaryManagerModule module) {
    this.module = module;
  }

  @Override
  public IConversationsManager get() {
    return provideConversationManager(module);
  }

  public static TemporaryManagerModule_ProvideConversationManagerFactory create(
      TemporaryManagerModule module) {
    return new TemporaryManagerModule_ProvideConversationManagerFactory(module);
  }

  public static IConversationsManager provideConversationManager(TemporaryManagerModule instance) {
    return Preconditions.checkNotNull(instance.provideConversationManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
