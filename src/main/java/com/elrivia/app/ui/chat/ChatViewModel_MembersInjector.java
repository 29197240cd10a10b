/*
 * Populates eleven fields of ChatViewModel from Providers passed in at construction: repository,
 * app, XMPP helper, proxy adapter, data holders, managers and a message-loading use case. The
 * create factory only forwards its arguments to the constructor in the same order. injectMembers
 * asks each provider for its value once per call and assigns it through a matching static setter,
 * in declaration order. The setters do nothing beyond the assignment and can be called one at a
 * time, for example in a test. Nothing here checks for null, so whatever a provider returns is
 * stored as is.
 */
package com.elrivia.app.ui.chat;

import com.elrivia.app.ImydApp;
import com.elrivia.app.contacts.ContactsManager;
import com.elrivia.app.conversations.ConversationsManager;
import com.elrivia.app.utils.managers.PersistenceManager;
import com.elrivia.models.User;
import com.elrivia.networking.AuthProxyAdapter;
import com.velsavio.data.DataHolder;
import com.velsavio.domain.model.Conversation;
import com.velsavio.domain.repository.Repository;
import com.velsavio.usecase.LoadMoreMessagesAndCheckHasMoreUseCase;
import com.velsavio.xmppclient.ConnectionStatus;
import com.velsavio.xmppclient.networking.XmppHelper;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ChatViewModel_MembersInjector implements MembersInjector<ChatViewModel> {
  // Each provider field is final and read only inside injectMembers, so one injector can fill many
  // view models, and each call asks the providers anew.
  private final Provider<Repository> repositoryProvider;

  private final Provider<ImydApp> appProvider;

  private final Provider<XmppHelper> xmppHelperProvider;

  private final Provider<AuthProxyAdapter> proxyAdapterProvider;

  // Three providers yield DataHolder types that differ only in their type argument (Conversation,
  // ConnectionStatus and User), and those generic types keep them from being mixed up at compile
  // time.
  private final Provider<DataHolder<Conversation>> conversationDataHolderProvider;

  private final Provider<ConversationsManager> conversationsManagerProvider;

  private final Provider<DataHolder<ConnectionStatus>> connectionStatusHolderProvider;

  private final Provider<ContactsManager> contactsManagerProvider;

  private final Provider<PersistenceManager> persistenceManagerProvider;

  private final Provider<DataHolder<User>> userDataHolderProvider;

  // The field is named for loading earlier messages, while its type is
  // LoadMoreMessagesAndCheckHasMoreUseCase; the setter and the ChatViewModel field use the same
  // name.
  private final Provider<LoadMoreMessagesAndCheckHasMoreUseCase> loadEarlierMessagesUseCaseProvider;

  // Every parameter has a distinct type, so passing providers in the wrong order fails to compile
  // instead of quietly filling the wrong field.
  public ChatViewModel_MembersInjector(Provider<Repository> repositoryProvider,
      Provider<ImydApp> appProvider, Provider<XmppHelper> xmppHelperProvider,
      Provider<AuthProxyAdapter> proxyAdapterProvider,
      Provider<DataHolder<Conversation>> conversationDataHolderProvider,
      Provider<ConversationsManager> conversationsManagerProvider,
      Provider<DataHolder<ConnectionStatus>> connectionStatusHolderProvider,
      Provider<ContactsManager> contactsManagerProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<DataHolder<User>> userDataHolderProvider,
      Provider<LoadMoreMessagesAndCheckHasMoreUseCase> loadEarlierMessagesUseCaseProvider) {
    this.repositoryProvider = repositoryProvider;
    this.appProvider = appProvider;
    this.xmppHelperProvider = xmppHelperProvider;
    this.proxyAdapterProvider = proxyAdapterProvider;
    this.conversationDataHolderProvider = conversationDataHolderProvider;
    this.conversationsManagerProvider = conversationsManagerProvider;
    this.connectionStatusHolderProvider = connectionStatusHolderProvider;
    this.contactsManagerProvider = contactsManagerProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
    this.userDataHolderProvider = userDataHolderProvider;
    this.loadEarlierMessagesUseCaseProvider = loadEarlierMessagesUseCaseProvider;
  }

  public static MembersInjector<ChatViewModel> create(Provider<Repository> repositoryProvider,
      Provider<ImydApp> appProvider, Provider<XmppHelper> xmppHelperProvider,
      Provider<AuthProxyAdapter> proxyAdapterProvider,
      Provider<DataHolder<Conversation>> conversationDataHolderProvider,
      Provider<ConversationsManager> conversationsManagerProvider,
      Provider<DataHolder<ConnectionStatus>> connectionStatusHolderProvider,
      Provider<ContactsManager> contactsManagerProvider,
      Provider<PersistenceManager> persistenceManagerProvider,
      Provider<DataHolder<User>> userDataHolderProvider,
      Provider<LoadMoreMessagesAndCheckHasMoreUseCase> loadEarlierMessagesUseCaseProvider) {
    return new ChatViewModel_MembersInjector(repositoryProvider, appProvider, xmppHelperProvider, proxyAdapterProvider, conversationDataHolderProvider, conversationsManagerProvider, connectionStatusHolderProvider, contactsManagerProvider, persistenceManagerProvider, userDataHolderProvider, loadEarlierMessagesUseCaseProvider);
  }

  // Each get runs just before its setter, so if one get throws, the fields assigned on earlier
  // lines stay set and the later ones keep their prior values.
  @Override
  public void injectMembers(ChatViewModel instance) {
    injectRepository(instance, repositoryProvider.get());
    injectApp(instance, appProvider.get());
    injectXmppHelper(instance, xmppHelperProvider.get());
    injectProxyAdapter(instance, proxyAdapterProvider.get());
    injectConversationDataHolder(instance, conversationDataHolderProvider.get());
    injectConversationsManager(instance, conversationsManagerProvider.get());
    injectConnectionStatusHolder(instance, connectionStatusHolderProvider.get());
    injectContactsManager(instance, contactsManagerProvider.get());
    injectPersistenceManager(instance, persistenceManagerProvider.get());
    injectUserDataHolder(instance, userDataHolderProvider.get());
    injectLoadEarlierMessagesUseCase(instance, loadEarlierMessagesUseCaseProvider.get());
  }

  // All setters write fields of ChatViewModel directly, so those fields must stay visible to this
  // package.
  public static void injectRepository(ChatViewModel instance, Repository repository) {
    instance.repository = repository;
  }

  public static void injectApp(ChatViewModel instance, ImydApp app) {
    instance.app = app;
  }

  public static void injectXmppHelper(ChatViewModel instance, XmppHelper xmppHelper) {
    instance.xmppHelper = xmppHelper;
  }

  public static void injectProxyAdapter(ChatViewModel instance, AuthProxyAdapter proxyAdapter) {
    instance.proxyAdapter = proxyAdapter;
  }

  public static void injectConversationDataHolder(ChatViewModel instance,
      DataHolder<Conversation> conversationDataHolder) {
    instance.conversationDataHolder = conversationDataHolder;
  }

  public static void injectConversationsManager(ChatViewModel instance,
      ConversationsManager conversationsManager) {
    instance.conversationsManager = conversationsManager;
  }

  public static void injectConnectionStatusHolder(ChatViewModel instance,
      DataHolder<ConnectionStatus> connectionStatusHolder) {
    instance.connectionStatusHolder = connectionStatusHolder;
  }

  public static void injectContactsManager(ChatViewModel instance,
      ContactsManager contactsManager) {
    instance.contactsManager = contactsManager;
  }

  public static void injectPersistenceManager(ChatViewModel instance,
      PersistenceManager persistenceManager) {
    instance.persistenceManager = persistenceManager;
  }

  // The USER qualifier ties this holder to the binding of that name, and the ChatViewModel field
  // receives exactly that value.
  @Named("USER")
  public static void injectUserDataHolder(ChatViewModel instance,
      DataHolder<User> userDataHolder) {
    instance.userDataHolder = userDataHolder;
  }

  public static void injectLoadEarlierMessagesUseCase(ChatViewModel instance,
      LoadMoreMessagesAndCheckHasMoreUseCase loadEarlierMessagesUseCase) {
    instance.loadEarlierMessagesUseCase = loadEarlierMessagesUseCase;
  }
}
