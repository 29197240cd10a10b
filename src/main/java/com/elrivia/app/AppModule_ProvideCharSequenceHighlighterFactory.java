/*
 * Adapts AppModule's highlighter provider to Dagger's Factory interface, turning each get call
 * into a call on the module.
 */
package com.elrivia.app;

import com.velsavio.domain.funcional.CharSequenceHighlighter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideCharSequenceHighlighterFactory implements Factory<CharSequenceHighlighter> {
  private final AppModule module;

  public AppModule_ProvideCharSequenceHighlighterFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public CharSequenceHighlighter get() {
    // Nothing is cached here: every get reaches the module method, which builds a new
    // CharSequenceHighlighterImpl, so a single instance depends on the caller caching this
    // factory's result.
    return provideCharSequenceHighlighter(module);
  }

  public static AppModule_ProvideCharSequenceHighlighterFactory create(AppModule module) {
    return new AppModule_ProvideCharSequenceHighlighterFactory(module);
  }

  public static CharSequenceHighlighter provideCharSequenceHighlighter(AppModule instance) {
    // If the module returns null, this throws NullPointerException with the message below instead
    // of letting null enter the graph.
    return Preconditions.checkNotNull(instance.provideCharSequenceHighlighter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
