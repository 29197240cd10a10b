/*
 * Factory for the BASE_API_URL string: get() delegates to the module, which returns the API host
 * constant. A null host fails the not-null check with a NullPointerException instead of being
 * passed on.
 */
package com.elrivia.app;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InstanceModule_ProvideBaseAPIUrlFactory implements Factory<String> {
  private final InstanceModule module;

  public InstanceModule_ProvideBaseAPIUrlFactory(InstanceModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideBaseAPIUrl(module);
  }

  public static InstanceModule_ProvideBaseAPIUrlFactory create(InstanceModule module) {
    return new InstanceModule_ProvideBaseAPIUrlFactory(module);
  }

  public static String provideBaseAPIUrl(InstanceModule instance) {
    return Preconditions.checkNotNull(instance.provideBaseAPIUrl(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
