/*
 * Factory for the unread-message counter holder. get() resolves the main SharedPreferences from
 * spProvider and passes it to the module, which builds a holder keyed
 * "unread_message_counter_model" with a fresh UnreadMessageCounter as its third argument. The
 * static method rejects a null holder with a NullPointerException. Each get() runs the module
 * method again, so having one shared counter relies on the component's scoping.
 */
package com.elrivia.app;

import android.content.SharedPreferences;

import com.velsavio.data.DataHolder;
import com.velsavio.domain.model.UnreadMessageCounter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InstanceModule_ProvideUnreadMessageCounterDataHolderFactory implements Factory<DataHolder<UnreadMessageCounter>> {
  private final InstanceModule module;

  private final Provider<SharedPreferences> spProvider;

  public InstanceModule_ProvideUnreadMessageCounterDataHolderFactory(InstanceModule module,
      Provider<SharedPreferences> spProvider) {
    this.module = module;
    this.spProvider = spProvider;
  }

  @Override
  public DataHolder<UnreadMessageCounter> get() {
    return provideUnreadMessageCounterDataHolder(module, spProvider.get());
  }

  public static InstanceModule_ProvideUnreadMessageCounterDataHolderFactory create(
      InstanceModule module, Provider<SharedPreferences> spProvider) {
    return new InstanceModule_ProvideUnreadMessageCounterDataHolderFactory(module, spProvider);
  }

  public static DataHolder<UnreadMessageCounter> provideUnreadMessageCounterDataHolder(
      InstanceModule instance, SharedPreferences sp) {
    return Preconditions.checkNotNull(instance.provideUnreadMessageCounterDataHolder(sp), "Cannot return null from a non-@Nullable @Provides method");
  }
}
