/*
 * Fills seven fields of GroupChatActivity.Presenter from seven Providers captured at construction;
 * create only forwards to the constructor. injectMembers calls get once on each provider. It sets
 * the inherited video call manager first through BaseChatActivity_PresenterAbs_MembersInjector,
 * then the repository, app, XMPP helper, proxy adapter, conversations manager and user holder
 * through this class's setters. Compared with the ChatActivity presenter injector, this one adds
 * the XMPP helper, the proxy adapter and the conversations manager.
 */
package com.elrivia.app.ui.chat;

import com.elrivia.app.ImydApp;
import com.elrivia.app.conversations.ConversationsManager;
import com.elrivia.app.conversations.VideoCallManager;
import com.elrivia.models.User;
import com.elrivia.networking.AuthProxyAdapter;
import com.velsavio.data.DataHolder;
import com.velsavio.domain.repository.Repository;
import com.velsavio.xmppclient.networking.XmppHelper;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GroupChatActivity_Presenter_MembersInjector implements MembersInjector<GroupChatActivity.Presenter> {
  // This provider feeds a field declared on BaseChatActivity.PresenterAbs, not on
  // GroupChatActivity.Presenter, which is why its setter lives in the base injector.
  private final Provider<VideoCallManager> videoCallManagerProvider;

  private final Provider<Repository> repositoryProvider;

  private final Provider<ImydApp> imydAppProvider;

  private final Provider<XmppHelper> xmppHelperProvider;

  private final Provider<AuthProxyAdapter> proxyAdapterProvider;

  private final Provider<ConversationsManager> conversationsManagerProvider;

  private final Provider<DataHolder<User>> userDataHolderProvider;

  // Every parameter has a distinct type, so passing providers in a different order fails to
  // compile rather than filling the wrong field.
  public GroupChatActivity_Presenter_MembersInjector(
      Provider<VideoCallManager> videoCallManagerProvider,
      Provider<Repository> repositoryProvider, Provider<ImydApp> imydAppProvider,
      Provider<XmppHelper> xmppHelperProvider, Provider<AuthProxyAdapter> proxyAdapterProvider,
      Provider<ConversationsManager> conversationsManagerProvider,
      Provider<DataHolder<User>> userDataHolderProvider) {
    this.videoCallManagerProvider = videoCallManagerProvider;
    this.repositoryProvider = repositoryProvider;
    this.imydAppProvider = imydAppProvider;
    this.xmppHelperProvider = xmppHelperProvider;
    this.proxyAdapterProvider = proxyAdapterProvider;
    this.conversationsManagerProvider = conversationsManagerProvider;
    this.userDataHolderProvider = userDataHolderProvider;
  }

  public static MembersInjector<GroupChatActivity.Presenter> create(
      Provider<VideoCallManager> videoCallManagerProvider,
      Provider<Repository> repositoryProvider, Provider<ImydApp> imydAppProvider,
      Provider<XmppHelper> xmppHelperProvider, Provider<AuthProxyAdapter> proxyAdapterProvider,
      Provider<ConversationsManager> conversationsManagerProvider,
      Provider<DataHolder<User>> userDataHolderProvider) {
    return new GroupChatActivity_Presenter_MembersInjector(videoCallManagerProvider, repositoryProvider, imydAppProvider, xmppHelperProvider, proxyAdapterProvider, conversationsManagerProvider, userDataHolderProvider);
  }

  @Override
  public void injectMembers(GroupChatActivity.Presenter instance) {
    // Works because GroupChatActivity.Presenter is a subtype of BaseChatActivity.PresenterAbs; the
    // base injector's setter accepts it and writes the inherited field.
    BaseChatActivity_PresenterAbs_MembersInjector.injectVideoCallManager(instance, videoCallManagerProvider.get());
    injectRepository(instance, repositoryProvider.get());
    injectImydApp(instance, imydAppProvider.get());
    // If any get call throws, the fields assigned on earlier lines stay set and the remaining ones
    // keep their prior values.
    injectXmppHelper(instance, xmppHelperProvider.get());
    injectProxyAdapter(instance, proxyAdapterProvider.get());
    injectConversationsManager(instance, conversationsManagerProvider.get());
    injectUserDataHolder(instance, userDataHolderProvider.get());
  }

  public static void injectRepository(GroupChatActivity.Presenter instance, Repository repository) {
    instance.repository = repository;
  }

  public static void injectImydApp(GroupChatActivity.Presenter instance, ImydApp imydApp) {
    instance.imydApp = imydApp;
  }

  public static void injectXmppHelper(GroupChatActivity.Presenter instance, XmppHelper xmppHelper) {
    instance.xmppHelper = xmppHelper;
  }

  public static void injectProxyAdapter(GroupChatActivity.Presenter instance,
      AuthProxyAdapter proxyAdapter) {
    instance.proxyAdapter = proxyAdapter;
  }

  public static void injectConversationsManager(GroupChatActivity.Presenter instance,
      ConversationsManager conversationsManager) {
    instance.conversationsManager = conversationsManager;
  }

  // The USER qualifier names the DataHolder of User binding whose value goes into this field.
  @Named("USER")
  public static void injectUserDataHolder(GroupChatActivity.Presenter instance,
      DataHolder<User> userDataHolder) {
    instance.userDataHolder = userDataHolder;
  }
}
