/*
 * Supplies an UnreadMessagesInThreadsUpdateManager to Dagger by taking SharedPreferences from a
 * provider and passing it to the InstanceModule's provide method. get() and the static helper
 * share that one path, so both apply the same non-null check.
 */
package com.elrivia.app;

import android.content.SharedPreferences;

import com.elrivia.app.utils.managers.UnreadMessagesInThreadsUpdateManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InstanceModule_ProvideUnreadMessagesInThreadsUpdateManagerFactory implements Factory<UnreadMessagesInThreadsUpdateManager> {
  private final InstanceModule module;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public InstanceModule_ProvideUnreadMessagesInThreadsUpdateManagerFactory(InstanceModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  /**
   * The preferences provider is asked again on every call. Whether the same manager comes back
   * each time depends on the module method and the provider behind it, not on this class.
   */
  @Override
  public UnreadMessagesInThreadsUpdateManager get() {
    return provideUnreadMessagesInThreadsUpdateManager(module, sharedPreferencesProvider.get());
  }

  public static InstanceModule_ProvideUnreadMessagesInThreadsUpdateManagerFactory create(InstanceModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new InstanceModule_ProvideUnreadMessagesInThreadsUpdateManagerFactory(module, sharedPreferencesProvider);
  }

  public static UnreadMessagesInThreadsUpdateManager provideUnreadMessagesInThreadsUpdateManager(InstanceModule instance,
      SharedPreferences sharedPreferences) {
    // If the module method returns null, checkNotNull throws a NullPointerException with this
    // message instead of passing null to the injection site.
    return Preconditions.checkNotNull(instance.provideUnreadMessagesInThreadsUpdateManager(sharedPreferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
