/*
 * Factory for ProfileHelper: get() calls the module, which constructs a new ProfileHelper on the
 * application context each time. On its own, this factory therefore hands out a distinct helper
 * per call, and the not-null check guards each result.
 */
package com.elrivia.app;

import com.elrivia.helpers.ProfileHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InstanceModule_ProvideProfileHelperFactory implements Factory<ProfileHelper> {
  private final InstanceModule module;

  public InstanceModule_ProvideProfileHelperFactory(InstanceModule module) {
    this.module = module;
  }

  @Override
  public ProfileHelper get() {
    return provideProfileHelper(module);
  }

  public static InstanceModule_ProvideProfileHelperFactory create(InstanceModule module) {
    return new InstanceModule_ProvideProfileHelperFactory(module);
  }

  public static ProfileHelper provideProfileHelper(InstanceModule instance) {
    return Preconditions.checkNotNull(instance.provideProfileHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
