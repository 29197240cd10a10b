/*
 * Produces the conversation holder by delegating every get to AppModule's provider and checking
 * the result for null.
 */
package com.elrivia.app;

import com.velsavio.data.DataHolder;
import com.velsavio.domain.model.Conversation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideConversationDataHolderFactory implements Factory<DataHolder<Conversation>> {
  private final AppModule module;

  public AppModule_ProvideConversationDataHolderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public DataHolder<Conversation> get() {
    // Every call yields a new DefaultDataHolder seeded with the placeholder Conversation, so two
    // calls never share a holder unless the result is cached elsewhere.
    return provideConversationDataHolder(module);
  }

  public static AppModule_ProvideConversationDataHolderFactory create(AppModule module) {
    return new AppModule_ProvideConversationDataHolderFactory(module);
  }

  public static DataHolder<Conversation> provideConversationDataHolder(AppModule instance) {
    // A null holder from the module fails here with NullPointerException.
    return Preconditions.checkNotNull(instance.provideConversationDataHolder(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
