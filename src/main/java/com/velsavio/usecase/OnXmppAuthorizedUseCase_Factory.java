/*
 * Dagger factory that builds an OnXmppAuthorizedUseCase from the contacts, settings and
 * conversations managers. Each is held as a Provider set in the constructor and read only when
 * get() runs.
 */
package com.velsavio.usecase;

import com.velsavio.interfaces.IContactsManager;
import com.velsavio.interfaces.IConversationsManager;
import com.velsavio.interfaces.ISettingsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class OnXmppAuthorizedUseCase_Factory implements Factory<OnXmppAuthorizedUseCase> {
  private final Provider<IContactsManager> contactsManagerProvider;

  private final Provider<ISettingsManager> settingsManagerProvider;

  // The order is contacts, settings, conversations throughout: the fields, get(), create and
  // newInstance all follow the constructor's parameter order.
  private final Provider<IConversationsManager> conversationsManagerProvider;

  public OnXmppAuthorizedUseCase_Factory(Provider<IContactsManager> contactsManagerProvider,
      Provider<ISettingsManager> settingsManagerProvider,
      Provider<IConversationsManager> conversationsManagerProvider) {
    this.contactsManagerProvider = contactsManagerProvider;
    this.settingsManagerProvider = settingsManagerProvider;
    this.conversationsManagerProvider = conversationsManagerProvider;
  }

  @Override
  public OnXmppAuthorizedUseCase get() {
    // A new OnXmppAuthorizedUseCase is built on every call from the three freshly read Providers.
    return newInstance(contactsManagerProvider.get(), settingsManagerProvider.get(), conversationsManagerProvider.get());
  }

  public static OnXmppAuthorizedUseCase_Factory create(
      Provider<IContactsManager> contactsManagerProvider,
      Provider<ISettingsManager> settingsManagerProvider,
      Provider<IConversationsManager> conversationsManagerProvider) {
    return new OnXmppAuthorizedUseCase_Factory(contactsManagerProvider, settingsManagerProvider, conversationsManagerProvider);
  }

  // Builds the use case directly when the three managers are already in hand.
  public static OnXmppAuthorizedUseCase newInstance(IContactsManager contactsManager,
      ISettingsManager settingsManager, IConversationsManager conversationsManager) {
    return new OnXmppAuthorizedUseCase(contactsManager, settingsManager, conversationsManager);
  }
}
