/*
 * Factory for the map holder that StatusBarNotificationManager consumes. get() resolves the main
 * SharedPreferences and has the module build a holder keyed "status_bar_notif_msg_ids" around a
 * new empty HashMap. A null holder throws a NullPointerException. Since nothing is cached, each
 * get() gives a fresh holder with its own empty map argument.
 */
package com.elrivia.app;

import android.content.SharedPreferences;

import com.velsavio.data.DataHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

public final class InstanceModule_ProvideStatusBarNotificationMsgIdFactory implements Factory<DataHolder<Map<String, String>>> {
  private final InstanceModule module;

  private final Provider<SharedPreferences> spProvider;

  public InstanceModule_ProvideStatusBarNotificationMsgIdFactory(InstanceModule module,
      Provider<SharedPreferences> spProvider) {
    this.module = module;
    this.spProvider = spProvider;
  }

  @Override
  public DataHolder<Map<String, String>> get() {
    return provideStatusBarNotificationMsgId(module, spProvider.get());
  }

  public static InstanceModule_ProvideStatusBarNotificationMsgIdFactory create(
      InstanceModule module, Provider<SharedPreferences> spProvider) {
    return new InstanceModule_ProvideStatusBarNotificationMsgIdFactory(module, spProvider);
  }

  public static DataHolder<Map<String, String>> provideStatusBarNotificationMsgId(
      InstanceModule instance, SharedPreferences sp) {
    return Preconditions.checkNotNull(instance.provideStatusBarNotificationMsgId(sp), "Cannot return null from a non-@Nullable @Provides method");
  }
}
