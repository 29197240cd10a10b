/*
 * Assigns ContactsActivity's three injected fields from Dagger providers. injectMembers takes a
 * value from each provider in turn (repository, highlighter, then app), and the static inject
 * helpers write the fields directly. This direct assignment works because those fields are
 * protected and this class shares their package.
 */
package com.elrivia.staffModule;

import com.elrivia.app.ImydApp;
import com.velsavio.domain.funcional.CharSequenceHighlighter;
import com.velsavio.domain.repository.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContactsActivity_MembersInjector implements MembersInjector<ContactsActivity> {
  private final Provider<Repository> repositoryProvider;

  private final Provider<CharSequenceHighlighter> charSequenceHighlighterProvider;

  private final Provider<ImydApp> appProvider;

  public ContactsActivity_MembersInjector(Provider<Repository> repositoryProvider,
      Provider<CharSequenceHighlighter> charSequenceHighlighterProvider,
      Provider<ImydApp> appProvider) {
    this.repositoryProvider = repositoryProvider;
    this.charSequenceHighlighterProvider = charSequenceHighlighterProvider;
    this.appProvider = appProvider;
  }

  /**
   * A static factory with the same effect as the constructor; the providers are stored, not
   * called, until injectMembers runs.
   */
  public static MembersInjector<ContactsActivity> create(
      Provider<Repository> repositoryProvider,
      Provider<CharSequenceHighlighter> charSequenceHighlighterProvider,
      Provider<ImydApp> appProvider) {
    return new ContactsActivity_MembersInjector(
        repositoryProvider, charSequenceHighlighterProvider, appProvider);
  }

  /**
   * Each provider's get is called at injection time, so the fields receive whatever the providers
   * return at that moment.
   */
  @Override
  public void injectMembers(ContactsActivity instance) {
    injectRepository(instance, repositoryProvider.get());
    injectCharSequenceHighlighter(instance, charSequenceHighlighterProvider.get());
    injectApp(instance, appProvider.get());
  }

  public static void injectRepository(ContactsActivity instance, Repository repository) {
    instance.repository = repository;
  }

  public static void injectCharSequenceHighlighter(ContactsActivity instance,
      CharSequenceHighlighter charSequenceHighlighter) {
    instance.charSequenceHighlighter = charSequenceHighlighter;
  }

  public static void injectApp(ContactsActivity instance, ImydApp app) {
    instance.app = app;
  }
}
